/*
 * Holds one piling-process reading and moves it in three forms. writeToParcel and the Parcel
 * constructor carry every field across Android components. getContentValues writes every field
 * except Id under its own column name for storage through DatabaseModel. fromDdCursor fills the
 * fields back by column position. Parcel, ContentValues and cursor each use their own field order,
 * so adding or moving a field means updating all three places together, plus the getters and
 * setters. The same object is what WorkshopSuject hands to its observers along with a decision
 * flag.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel
        implements Parcelable {

    /**
     * Reads each value in exactly the sequence writeToParcel writes it, so a parcel round trip
     * restores every field including Id; reordering one side only would shift every later value
     * into the wrong field.
     */
    protected PilingProcessModel(Parcel in) {
        Id = in.readInt();
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readFloat();
        DrillingDepth = in.readFloat();
        IsUp = in.readInt();
        UUID = in.readString();
        OffsetX = in.readDouble();
        OffsetY = in.readDouble();
        OrderNumber = in.readInt();
        Number = in.readInt();
        OffsetZ = in.readFloat();
        DataType = in.readInt();

        // In the parcel these six fields come after DataType, whereas in the cursor layout they
        // sit between IsUp and UUID.
        Electric = in.readFloat();
        Timetemp = in.readLong();
        DegreeX = in.readFloat();
        DegreeY = in.readFloat();
        Verticality = in.readFloat();
        DrillingSpeed = in.readFloat();
        PerfusionV = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes Id first and PerfusionV last; the Parcel constructor must read in this same
        // order.
        dest.writeInt(Id);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeFloat(CurrentH);
        dest.writeFloat(DrillingDepth);
        dest.writeInt(IsUp);
        dest.writeString(UUID);
        dest.writeDouble(OffsetX);
        dest.writeDouble(OffsetY);
        dest.writeInt(OrderNumber);
        dest.writeInt(Number);
        dest.writeFloat(OffsetZ);
        dest.writeInt(DataType);

        dest.writeFloat(Electric);
        dest.writeLong(Timetemp);
        dest.writeFloat(DegreeX);
        dest.writeFloat(DegreeY);
        dest.writeFloat(Verticality);
        dest.writeFloat(DrillingSpeed);
        dest.writeFloat(PerfusionV);
    }

    @Override
    public int describeContents() {
        // Zero because the object carries no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel defers to the protected Parcel constructor.
     */
    public static final Creator<PilingProcessModel> CREATOR = new Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel in) {
            return new PilingProcessModel(in);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            return new PilingProcessModel[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        DrillingSpeed = drillingSpeed;
    }

    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        Electric = electric;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        OffsetZ = offsetZ;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    /**
     * Used before fromDdCursor or the setters; numeric fields start at 0 and UUID starts as null.
     */
    public PilingProcessModel()
    {

    }

    /**
     * Read from cursor column 0 and carried through parcels, but never put into ContentValues, so
     * writes through getContentValues leave the Id column to the database.
     */
    private int Id;

    private double CurrentX;//当前X坐标

    private double CurrentY; //Y 坐标
    private float CurrentH; // h坐标

    private float DrillingDepth;// 钻孔深度

    private int IsUp; // 是否上升中 1 上

    private float DrillingSpeed;// 钻杆转速

    private float Electric;//电流强度 a

    /**
     * Stored as a long in the parcel, the content values and the cursor alike.
     */
    private long Timetemp;//时间戳  列 系统日期

    private float DegreeX;  //倾斜角度X

    private float DegreeY; // 倾斜角度Y

    private float Verticality; // 垂直度

    private float PerfusionV; // 灌注量 L

    private String UUID;

    private double OffsetX;//连接后计算的 X坐标

    private double OffsetY;//连接后计算的 Y坐标

    private int OrderNumber;

    private int Number;

    /**
     * OffsetZ is a float while OffsetX and OffsetY are doubles, and each side of every conversion
     * keeps that width.
     */
    private float OffsetZ;

    private int DataType; // 1 冲击桩 2 钻孔桩

    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("CurrentX", CurrentX);
        cvs.put("CurrentY", CurrentY);
        cvs.put("CurrentH", CurrentH);
        cvs.put("DrillingDepth", DrillingDepth);
        // Stored as an int flag rather than a boolean, so the column holds whole numbers.
        cvs.put("IsUp", IsUp);

        cvs.put("DrillingSpeed", DrillingSpeed);
        cvs.put("Electric", Electric);
        cvs.put("Timetemp", Timetemp);
        cvs.put("DegreeX", DegreeX);
        cvs.put("DegreeY", DegreeY);

        cvs.put("Verticality", Verticality);
        cvs.put("PerfusionV", PerfusionV);
        // UUID may be null, and ContentValues then stores a null for that column.
        cvs.put("UUID", UUID);
        cvs.put("OffsetX", OffsetX);
        cvs.put("OffsetY", OffsetY);

        cvs.put("OrderNumber", OrderNumber);
        cvs.put("Number", Number);
        cvs.put("OffsetZ", OffsetZ);
        cvs.put("DataType", DataType);

        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Works purely by position and assumes the result columns come in this order: Id at 0, the
        // six motion values up to index 5, DrillingSpeed at 6 through PerfusionV at 12, UUID at
        // 13, the offsets at 14 and 15, then OrderNumber, Number, OffsetZ and DataType at 16 to
        // 19. A query that selects other columns or another order fills the wrong fields.
        Id = cur.getInt(0);
        CurrentX = cur.getDouble(1);
        CurrentY = cur.getDouble(2);
        CurrentH = cur.getFloat(3);
        DrillingDepth = cur.getFloat(4);
        IsUp = cur.getInt(5);

        DrillingSpeed = cur.getFloat(6);
        Electric = cur.getFloat(7);
        Timetemp = cur.getLong(8);
        DegreeX = cur.getFloat(9);
        DegreeY = cur.getFloat(10);

        Verticality = cur.getFloat(11);
        PerfusionV = cur.getFloat(12);
        // getString is the only object read here; the other columns are read into primitives.
        UUID = cur.getString(13);
        OffsetX = cur.getDouble(14);
        OffsetY = cur.getDouble(15);

        OrderNumber = cur.getInt(16);
        Number = cur.getInt(17);
        OffsetZ = cur.getFloat(18);
        DataType = cur.getInt(19);
    }
}
