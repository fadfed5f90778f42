/*
 * Holds the login session and working-site choice as one row, mapped column by column through
 * @Column annotations instead of hand-written ContentValues and cursor code. RandomCode is
 * declared as the TEXT primary key; the other columns take whatever type and key defaults the
 * annotation supplies.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The login and working-site record, keyed by RandomCode. Read and written through BaseDBHelper by
 * its @Column fields.
 */
@Table(name = "SysModel")
public class SysModel {

    public SysModel() {

    }

    /**
     * Starts null; it is the only field marked primaryKey, so it is what identifies a stored row.
     */
    @Column(fieldName = "RandomCode", type = FieldType.TEXT, primaryKey = true)
    private String RandomCode;

    @Column(fieldName = "UserName")
    private String UserName;

    @Column(fieldName = "SiteId")
    private String SiteId;

    @Column(fieldName = "SectName")
    private String SectName;

    @Column(fieldName = "AreaId")
    private String AreaId;

    @Column(fieldName = "SiteIntervalId")
    private String SiteIntervalId;

    /**
     * TerminalId and MachineId start as empty strings, not null, so a new record holds empty text
     * for them unless set.
     */
    @Column(fieldName = "TerminalId")
    private String TerminalId = "";

    @Column(fieldName = "MachineId")
    private String MachineId = "";

    /**
     * LoginTime and State are primitives, so an unset record holds 0 for both rather than null.
     */
    @Column(fieldName = "LoginTime")
    private long LoginTime;

    @Column(fieldName = "State")
    private int State;


    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        RandomCode = randomCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        MachineId = machineId;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    /**
     * Takes any long; no unit or range is enforced here.
     */
    public void setLoginTime(long loginTime) {
        LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }
}
