/*
 * Maps one RFID tag row to and from SQLite through the DatabaseModel hooks. getContentValues
 * builds the values by column name, while fromDdCursor reads a row back by position, so both must
 * agree with the table's column order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * One RFID tag and its order number, kept in DB_CONFIG.
 */
@Table(name = "RfidModel")
public class RfidModel extends DatabaseModel {

    public RfidModel() {

    }

    private String RfidKey;
    private int RfidOrder;

    public String getRfidKey() {
        return RfidKey;
    }

    public void setRfidKey(String rfidKey) {
        RfidKey = rfidKey;
    }

    public int getRfidOrder() {
        return RfidOrder;
    }

    public void setRfidOrder(int rfidOrder) {
        RfidOrder = rfidOrder;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("RfidKey", RfidKey);
        cvs.put("RfidOrder", RfidOrder);
        return cvs;
    }

    /**
     * Reads by index in the CREATE TABLE column order (SELECT *).
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Index 0 is RfidKey and 1 is RfidOrder; adding or reordering a column means changing
        // these indexes too.
        RfidKey = cur.getString(0);
        RfidOrder = cur.getInt(1);
    }
}
