/*
 * Holds one pile's report as a plain mutable bean with a getter and setter for each field. It has
 * no database mapping, no Parcel support, no equals and only the default constructor. Callers fill
 * it field by field. No setter validates or converts, so the values are exactly what was passed.
 * Any field never set keeps the Java default: 0 for numbers and null for Strings. A number left
 * unset therefore cannot be told apart from a measured 0.
 */
package com.tj.cn.baseframework.po;

/**
 * The report of one pile, built in memory from its process records; not stored.
 */
public class ReportModel {

    /**
     * Row and Sequence have the same names as in PilePointModel and ResultModel. The setters copy
     * the values, so later changes to those models do not reach this object.
     */
    private int Row;
    private int Sequence;
    private float CooileTop;
    private float TopHeight;
    /**
     * DrillDiameter and PileDiameter are separate ints; nothing ties one to the other.
     */
    private int DrillDiameter;
    private int PileDiameter;
    /**
     * The six time fields and TimesTamp are stored as long, the type ResultModel uses when it
     * reads its time columns with getLong.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    /**
     * Float fields keep about 7 significant digits. Values are stored as given, without rounding
     * to a display precision.
     */
    private float PileDrillDepth;
    private float AvgElectirc;
    private float HoldingI;
    private float Verticality;
    private float Avliftspd;
    private float PerfusionV;
    /**
     * Counts are ints and stay 0 when never set.
     */
    private int PileDepthCount;
    private int CurrentCount;
    /**
     * The deviations are ints, so a fractional deviation cannot be held; whoever sets them decides
     * how fractions are dropped.
     */
    private int HoleDeviationX;
    private int HoleDeviationY;
    /**
     * The people and phone fields are Strings, so a phone number keeps its leading zeros and plus
     * sign.
     */
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private String Remarks;
    /**
     * Status, GeoCondition and Conclusion are free text; no setter limits them to a fixed set of
     * values.
     */
    private String Status;
    private String GeoCondition;
    private String Conclusion;

    /**
     * Getters return the stored value directly. Strings are immutable, so a caller cannot change
     * this report through what a getter returns.
     */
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

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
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

    public float getPileDrillDepth() {
        return PileDrillDepth;
    }

    public void setPileDrillDepth(float pileDrillDepth) {
        PileDrillDepth = pileDrillDepth;
    }

    public float getAvgElectirc() {
        return AvgElectirc;
    }

    public void setAvgElectirc(float avgElectirc) {
        AvgElectirc = avgElectirc;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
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

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        // Like the other setters, this one accepts null, which replaces any earlier value.
        Conclusion = conclusion;
    }
}
