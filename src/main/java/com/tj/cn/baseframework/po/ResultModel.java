/*
 * Maps one pile result to and from its table row. getContentValues writes all 50 fields under
 * their column names, and fromDdCursor reads them back by index 0 to 49 in the same order. The
 * field list, the ContentValues keys and the table's columns must therefore stay aligned. The
 * model shares UUID, OldUUID, Row, Sequence, SiteIntervalId and several design values with
 * PilePointModel, but each object holds its own copies. Most fields have a getter and a setter.
 * dkname, Vendors and DllVer cannot be set from outside, so they only hold values read from a row.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The result of one pile, keyed by (UUID, TerminalId, MachineId).
 */
@Table(name = "ResultModel")
public class ResultModel extends DatabaseModel {

    /**
     * Fields start at 0 or null until the setters or fromDdCursor fill them.
     */
    public ResultModel() {

    }

    /**
     * PileNo is a String, unlike the int Row and Sequence near the end of the list.
     */
    private String PileNo;
    /**
     * Time fields are longs and are read back with getLong, so values beyond the int range survive
     * the round trip.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    /**
     * TimesTamp is a separate long with its own setter, set independently of the other six time
     * fields.
     */
    private long TimesTamp;
    private float Avliftspd;
    private float HoldingI;
    private float PileDepth;
    private float PerfusionV;
    private String Remarks;
    /**
     * Actualloc and Designloc are free Strings; this class does no parsing or format check on
     * them.
     */
    private String Actualloc;
    private float Verticality;
    private String Material;
    /**
     * Status, Conclusion, GeoCondition and Remarks are free text; no fixed set of values is
     * enforced here.
     */
    private String Status;
    /**
     * PileDiameter and DrillDiameter are both ints and are stored and set independently.
     */
    private int PileDiameter;
    /**
     * The person and phone columns are Strings, so phone numbers keep their leading zeros and plus
     * signs.
     */
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private float DesignH;
    private float TopHeight;
    private float DesignL;
    private float DpLength;
    private float CpLength;
    private float CooileTop;
    /**
     * dkname has no getter or setter. A model built with new writes null for it, and one loaded
     * with fromDdCursor writes back whatever the row held.
     */
    private String dkname;
    /**
     * MileValue is a double, while the nearby heights and lengths are floats. A float keeps about
     * 7 significant digits, so 123456.789 would be stored as 123456.7890625.
     */
    private double MileValue;
    private String UUID;
    /**
     * IsUpload is an int column, not a boolean; setIsUpload stores any int it is given.
     */
    private int IsUpload;
    private String SiteIntervalId;
    private String Conclusion;
    private float SinkAvgCurrent;
    /**
     * PileDepthCount and CurrentCount are plain ints. An unset field's 0 looks the same in the
     * table as a real 0.
     */
    private int PileDepthCount;
    private int CurrentCount;
    private String GeoCondition;
    /**
     * Vendors and DllVer have getters only. They receive values from fromDdCursor, and
     * getContentValues writes them back unchanged.
     */
    private String Vendors;
    private String DllVer;
    private int DrillDiameter;
    /**
     * TerminalId and MachineId join UUID in the key named in the class comment. Two results for
     * one UUID can therefore coexist when either of these differs.
     */
    private String TerminalId;
    private String MachineId;
    private int Type;
    /**
     * The hole deviations are ints, so these columns hold whole numbers only.
     */
    private int HoleDeviationX;
    private int HoleDeviationY;
    /**
     * OldUUID is a plain column here; nothing in this class links it to UUID.
     */
    private String OldUUID;
    private int Row;
    private int Sequence;
    private String Designloc;

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        PileDepth = pileDepth;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        Actualloc = actualloc;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        PilePhone = pilePhone;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public float getDesignL() {
        return DesignL;
    }

    public void setDesignL(float designL) {
        DesignL = designL;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter shadows the field, hence this.; setOldUUID does the same.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }

    public float getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    public void setSinkAvgCurrent(float sinkAvgCurrent) {
        SinkAvgCurrent = sinkAvgCurrent;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public String getVendors() {
        return Vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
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

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String OldUUID) {
        this.OldUUID = OldUUID;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        Designloc = designloc;
    }

    @Override
    public ContentValues getContentValues() {
        // Returns a fresh map on each call. A null String becomes an SQL NULL. UUID, TerminalId
        // and MachineId are written like any other column, so a null key part is stored as NULL.
        ContentValues cvs = new ContentValues();
        cvs.put("PileNo", PileNo);
        cvs.put("SinksTime", SinksTime);
        cvs.put("SinkeTime", SinkeTime);
        cvs.put("LiftsTime", LiftsTime);
        cvs.put("LifteTime", LifteTime);
        cvs.put("SinkaTime", SinkaTime);
        cvs.put("LiftaTime", LiftaTime);
        cvs.put("TimesTamp", TimesTamp);
        cvs.put("Avliftspd", Avliftspd);
        cvs.put("HoldingI", HoldingI);
        cvs.put("PileDepth", PileDepth);
        cvs.put("PerfusionV", PerfusionV);
        cvs.put("Remarks", Remarks);
        cvs.put("Actualloc", Actualloc);
        cvs.put("Verticality", Verticality);
        cvs.put("Material", Material);
        cvs.put("Status", Status);
        cvs.put("PileDiameter", PileDiameter);
        cvs.put("HolePeople", HolePeople);
        cvs.put("HolePhone", HolePhone);
        cvs.put("PilePeople", PilePeople);
        cvs.put("PilePhone", PilePhone);
        cvs.put("DesignH", DesignH);
        cvs.put("TopHeight", TopHeight);
        cvs.put("DesignL", DesignL);
        cvs.put("DpLength", DpLength);
        cvs.put("CpLength", CpLength);
        cvs.put("CooileTop", CooileTop);
        cvs.put("dkname", dkname);
        cvs.put("MileValue", MileValue);
        cvs.put("UUID", UUID);
        cvs.put("IsUpload", IsUpload);
        cvs.put("SiteIntervalId", SiteIntervalId);
        cvs.put("Conclusion", Conclusion);
        cvs.put("SinkAvgCurrent", SinkAvgCurrent);
        cvs.put("PileDepthCount", PileDepthCount);
        cvs.put("CurrentCount", CurrentCount);
        cvs.put("GeoCondition", GeoCondition);
        cvs.put("Vendors", Vendors);
        cvs.put("DllVer", DllVer);
        cvs.put("DrillDiameter", DrillDiameter);
        cvs.put("TerminalId", TerminalId);
        cvs.put("MachineId", MachineId);
        cvs.put("Type", Type);
        cvs.put("HoleDeviationX", HoleDeviationX);
        cvs.put("HoleDeviationY", HoleDeviationY);
        cvs.put("OldUUID", OldUUID);
        cvs.put("Row", Row);
        cvs.put("Sequence", Sequence);
        cvs.put("Designloc", Designloc);
        return cvs;
    }

    /**
     * Reads by index in the CREATE TABLE column order (SELECT *).
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must already be on a row. Reading by index ties each field to a column
        // position. If a column were added between TimesTamp and Avliftspd, Avliftspd would read
        // that new column at index 8. Every later field, such as UUID at index 30, would then read
        // the column meant for the field before it.
        PileNo = cur.getString(0);
        SinksTime = cur.getLong(1);
        SinkeTime = cur.getLong(2);
        LiftsTime = cur.getLong(3);
        LifteTime = cur.getLong(4);
        SinkaTime = cur.getLong(5);
        LiftaTime = cur.getLong(6);
        TimesTamp = cur.getLong(7);
        Avliftspd = cur.getFloat(8);
        HoldingI = cur.getFloat(9);
        PileDepth = cur.getFloat(10);
        PerfusionV = cur.getFloat(11);
        Remarks = cur.getString(12);
        Actualloc = cur.getString(13);
        Verticality = cur.getFloat(14);
        Material = cur.getString(15);
        Status = cur.getString(16);
        PileDiameter = cur.getInt(17);
        HolePeople = cur.getString(18);
        HolePhone = cur.getString(19);
        PilePeople = cur.getString(20);
        PilePhone = cur.getString(21);
        DesignH = cur.getFloat(22);
        TopHeight = cur.getFloat(23);
        DesignL = cur.getFloat(24);
        DpLength = cur.getFloat(25);
        CpLength = cur.getFloat(26);
        CooileTop = cur.getFloat(27);
        dkname = cur.getString(28);
        MileValue = cur.getDouble(29);
        // UUID sits at index 30, not first, so this key part is read from the middle of the row.
        UUID = cur.getString(30);
        IsUpload = cur.getInt(31);
        SiteIntervalId = cur.getString(32);
        Conclusion = cur.getString(33);
        SinkAvgCurrent = cur.getFloat(34);
        PileDepthCount = cur.getInt(35);
        CurrentCount = cur.getInt(36);
        GeoCondition = cur.getString(37);
        Vendors = cur.getString(38);
        DllVer = cur.getString(39);
        DrillDiameter = cur.getInt(40);
        TerminalId = cur.getString(41);
        MachineId = cur.getString(42);
        Type = cur.getInt(43);
        HoleDeviationX = cur.getInt(44);
        HoleDeviationY = cur.getInt(45);
        OldUUID = cur.getString(46);
        Row = cur.getInt(47);
        Sequence = cur.getInt(48);
        // Designloc is the last column, at index 49. A new column appended to the table and read
        // at index 50 keeps every earlier index valid.
        Designloc = cur.getString(49);
    }
}
