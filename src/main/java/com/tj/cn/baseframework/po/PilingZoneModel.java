/*
 * Maps one piling zone to and from its table row. getContentValues writes the 15 fields under
 * their column names, and fromDdCursor reads them back by index 0 to 14 in the same order.
 * StartMile, EndMile, Length, MinLength, MaxLength, VSpacing, HSpacing and MakeType have no
 * setters, so they get values only from a cursor or reflection-based parsing. A zone built with
 * new and the setters writes null or 0 for those fields.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * One piling zone (site interval), keyed by SiteIntervalId. PileDiameter is in millimetres.
 */
@Table(name = "PilingZoneModel")
public class PilingZoneModel extends DatabaseModel {

    public PilingZoneModel() {

    }

    /**
     * PilePointModel carries the same SiteIntervalId field, which ties each pile to its zone.
     */
    private String SiteIntervalId;
    private String SiteId;
    /**
     * The mile bounds are Strings, while PilePointModel.MileValue is a double, so comparing a pile
     * against a zone needs these values parsed first.
     */
    private String StartMile;
    private String EndMile;
    private float Length;
    private int PileType;
    /**
     * MinLength and MaxLength are independent floats; nothing here checks that MinLength does not
     * exceed MaxLength.
     */
    private float MinLength;
    private float MaxLength;
    private float VSpacing;
    private float HSpacing;
    private int MakeType;
    private int PileDiameter;
    private int DesignNum;
    private int Type;
    private String PilingZoneName;

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getStartMile() {
        return StartMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public float getLength() {
        return Length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getMinLength() {
        return MinLength;
    }

    public float getMaxLength() {
        return MaxLength;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    @Override
    public ContentValues getContentValues() {
        // Returns a fresh map on each call, so setting a field afterwards does not change an
        // earlier result.
        ContentValues cvs = new ContentValues();
        cvs.put("SiteIntervalId", SiteIntervalId);
        cvs.put("SiteId", SiteId);
        cvs.put("StartMile", StartMile);
        cvs.put("EndMile", EndMile);
        cvs.put("Length", Length);
        cvs.put("PileType", PileType);
        cvs.put("MinLength", MinLength);
        cvs.put("MaxLength", MaxLength);
        cvs.put("VSpacing", VSpacing);
        cvs.put("HSpacing", HSpacing);
        cvs.put("MakeType", MakeType);
        cvs.put("PileDiameter", PileDiameter);
        cvs.put("DesignNum", DesignNum);
        cvs.put("Type", Type);
        cvs.put("PilingZoneName", PilingZoneName);
        return cvs;
    }

    /**
     * Reads by index in the CREATE TABLE column order (SELECT *).
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must already point at a row. The indices follow the table column order. If a
        // column were added between SiteId and StartMile, StartMile would read the new column and
        // every later field would read its neighbour's.
        SiteIntervalId = cur.getString(0);
        SiteId = cur.getString(1);
        StartMile = cur.getString(2);
        EndMile = cur.getString(3);
        Length = cur.getFloat(4);
        PileType = cur.getInt(5);
        MinLength = cur.getFloat(6);
        MaxLength = cur.getFloat(7);
        VSpacing = cur.getFloat(8);
        HSpacing = cur.getFloat(9);
        MakeType = cur.getInt(10);
        PileDiameter = cur.getInt(11);
        DesignNum = cur.getInt(12);
        Type = cur.getInt(13);
        PilingZoneName = cur.getString(14);
    }
}
