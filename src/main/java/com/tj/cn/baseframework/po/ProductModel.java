/*
 * Describes one machine/terminal pairing, stored in the "ProductModel" table with MachineCode as
 * its text primary key and passed between components as a Parcelable. getContentValues writes all
 * five columns, fromDdCursor reads them back by position in declaration order, and the parcel
 * carries them in that same order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "ProductModel")
public class ProductModel extends DatabaseModel implements Parcelable {

    /**
     * Leaves every String null and UpdateTime 0 until fromDdCursor or the setters fill them.
     */
    public ProductModel(){

    }

    /**
     * Reads in the same order writeToParcel writes, so a round trip keeps all five fields.
     */
    protected ProductModel(Parcel in) {
        MachineCode = in.readString();
        MachineName = in.readString();
        TerminalId = in.readString();
        TerminalName = in.readString();
        UpdateTime = in.readLong();
    }

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getTerminalName() {
        return TerminalName;
    }

    public void setTerminalName(String terminalName) {
        TerminalName = terminalName;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    public String getMachineName() {
        return MachineName;
    }

    public void setMachineName(String machineName) {
        MachineName = machineName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes MachineCode, MachineName, TerminalId, TerminalName and UpdateTime in this order,
        // which the Parcel constructor mirrors.
        dest.writeString(MachineCode);
        dest.writeString(MachineName);
        dest.writeString(TerminalId);
        dest.writeString(TerminalName);
        dest.writeLong(UpdateTime);
    }

    /**
     * Required by Parcelable and delegates to the protected Parcel constructor.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    /**
     * 出厂识别码
     */
    @Column(fieldName = "MachineCode",type = FieldType.TEXT,primaryKey = true)
    public String MachineCode;

    /**
     * 整机名称
     */
    @Column(fieldName = "MachineName")
    public String MachineName;

    /**
     * 终端ID
     */
    @Column(fieldName = "TerminalId")
    public String TerminalId;

    /**
     * 终端名称
     */
    @Column(fieldName = "TerminalName")
    public String TerminalName;

    /**
     * 更新时间
     */
    @Column(fieldName = "UpdateTime")
    public long UpdateTime;

    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("MachineCode", MachineCode);
        cvs.put("MachineName", MachineName);
        cvs.put("TerminalId", TerminalId);
        cvs.put("TerminalName", TerminalName);
        cvs.put("UpdateTime", UpdateTime);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Assumes the query returns columns in declaration order, so index 0 is MachineCode and
        // index 4 is UpdateTime.
        MachineCode = cur.getString(0);
        MachineName = cur.getString(1);
        TerminalId = cur.getString(2);
        TerminalName = cur.getString(3);
        UpdateTime = cur.getLong(4);
    }

    @Override
    public String toString() {
        // Joins code, terminal id and terminal name, so "M1", "T2" and "Rig" give "M1:T2~Rig"; a
        // null field appears as the text "null", and MachineName and UpdateTime are left out.
        return getMachineCode()+":"+getTerminalId()+"~"+getTerminalName();
    }
}
