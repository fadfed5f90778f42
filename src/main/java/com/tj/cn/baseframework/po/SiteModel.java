/*
 * Carries one site row between SQLite and the app. getContentValues writes all nine text fields by
 * column name, and fromDdCursor fills them back by position 0 to 8, so the field order there must
 * match the table. The mileage values stay strings, with no parsing or range check here.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * One work site, keyed by (AreaId, SiteId).
 */
@Table(name = "SiteModel")
public class SiteModel extends DatabaseModel {

    public SiteModel() {

    }

    /**
     * The order of these declarations matches the cursor indexes in fromDdCursor; keep the two in
     * step when adding a field.
     */
    private String DbName;
    private String ZoneCode;
    private String AreaName;
    private String SiteCode;
    /**
     * Start, end and centre mileage are kept as given text; any numeric use must parse them and
     * handle null or malformed text itself.
     */
    private String SiteStartMile;
    private String SiteEndMile;
    private String SiteCenterMile;
    private String AreaId;
    private String SiteId;

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    @Override
    public ContentValues getContentValues() {
        // A null field is put as a null value, so the column is written as NULL rather than left
        // out.
        ContentValues cvs = new ContentValues();
        cvs.put("DbName", DbName);
        cvs.put("ZoneCode", ZoneCode);
        cvs.put("AreaName", AreaName);
        cvs.put("SiteCode", SiteCode);
        cvs.put("SiteStartMile", SiteStartMile);
        cvs.put("SiteEndMile", SiteEndMile);
        cvs.put("SiteCenterMile", SiteCenterMile);
        cvs.put("AreaId", AreaId);
        cvs.put("SiteId", SiteId);
        return cvs;
    }

    /**
     * Reads by index in the CREATE TABLE column order (SELECT *).
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Position 7 is AreaId and 8 is SiteId. A shifted column order would silently swap text
        // fields here rather than fail, since every column is read as a string.
        DbName = cur.getString(0);
        ZoneCode = cur.getString(1);
        AreaName = cur.getString(2);
        SiteCode = cur.getString(3);
        SiteStartMile = cur.getString(4);
        SiteEndMile = cur.getString(5);
        SiteCenterMile = cur.getString(6);
        AreaId = cur.getString(7);
        SiteId = cur.getString(8);
    }
}
