/*
 * Holds one design pile and moves it three ways: through a Parcel between Android components, to a
 * database row via getContentValues, and back from a row via fromDdCursor. The Parcel constructor,
 * writeToParcel, getContentValues and fromDdCursor each list the same 26 fields in the same order.
 * The cursor indices 0 to 25 rely on that order matching the table's columns. Adding or moving a
 * field therefore means changing all four places at the same position, as well as the field list.
 * clone gives an independent copy because every field is a primitive or a String.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * One design pile of a piling zone, keyed by UUID. Also parsed by Gson from the pile lists the
 * platform sends, so the field names are the JSON keys.
 */
@Table(name = "PilePointModel")
public class PilePointModel extends DatabaseModel implements Parcelable, Cloneable {

    /**
     * Fields start at 0 or null until the setters or fromDdCursor fill them.
     */
    public PilePointModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Swapping two reads of the same type, such as DesignX and DesignY, silently
     * swaps their values. A read of the wrong type misreads every later field.
     */
    protected PilePointModel(Parcel in) {
        // readString gives back null where null was written, so UUID and the other String fields
        // may come back null.
        UUID = in.readString();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readFloat();
        DesignLength = in.readFloat();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readFloat();
        PileDiameter = in.readInt();
        Material = in.readString();
        Row = in.readInt();
        Sequence = in.readInt();
        SiteIntervalId = in.readString();
        MileValue = in.readDouble();
        DpLength = in.readFloat();
        CpLength = in.readFloat();
        IsFirst = in.readInt();
        OldUUID = in.readString();
        CooileTop = in.readFloat();
        TopHeight = in.readFloat();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        Rid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeFloat(DesignH);
        dest.writeFloat(DesignLength);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeFloat(InfactH);
        dest.writeInt(PileDiameter);
        dest.writeString(Material);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(SiteIntervalId);
        dest.writeDouble(MileValue);
        dest.writeFloat(DpLength);
        dest.writeFloat(CpLength);
        dest.writeInt(IsFirst);
        dest.writeString(OldUUID);
        dest.writeFloat(CooileTop);
        dest.writeFloat(TopHeight);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeInt(Rid);
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild PilePointModel objects and arrays from
     * a Parcel.
     */
    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            // Entries of the new array stay null until they are filled.
            return new PilePointModel[size];
        }
    };

    private String UUID;
    private String PileName;
    /**
     * X and Y are doubles while the heights are floats. A float near 4512345 moves in steps of
     * 0.5, so 4512345.678 would be held as 4512345.5. Moving the coordinates to float would lose
     * their fraction at that size.
     */
    private double DesignX;
    private double DesignY;
    private float DesignH;
    /**
     * DesignLength has no getter or setter. It is filled only by the Parcel constructor,
     * fromDdCursor or reflection-based parsing, and it is written back by writeToParcel and
     * getContentValues.
     */
    private float DesignLength;
    /**
     * Kept as an int rather than a boolean; the setter accepts any int value.
     */
    private int IsFinish;
    private double InfactX;
    private double InfactY;
    private float InfactH;
    private int PileDiameter;
    private String Material;
    private int Row;
    private int Sequence;
    private String SiteIntervalId;
    private double MileValue;
    private float DpLength;
    private float CpLength;
    private int IsFirst;
    private String OldUUID;
    private float CooileTop;
    private float TopHeight;
    private String SiteId;
    private String AreaId;
    private String PilingZoneName;
    /**
     * Like DesignLength, Rid has no accessor and travels only through the Parcel, the cursor and
     * ContentValues.
     */
    private int Rid;

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter shadows the field, so this. is needed; setOldUUID does the same.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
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

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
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

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String OldUUID) {
        this.OldUUID = OldUUID;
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

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    /**
     * Field by field copy; every field is a primitive or a String.
     */
    @Override
    public PilePointModel clone() {
        try {
            // The cast holds because super.clone returns an object of the runtime class.
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // super.clone declares the checked exception, so it is caught here and rethrown
            // unchecked; callers need no try block.
            throw new AssertionError(e);
        }
    }

    @Override
    public ContentValues getContentValues() {
        // Builds a new map on every call, so changing the result never alters this model.
        ContentValues cvs = new ContentValues();
        // Keys are column names and must match the table. A null String is stored as an SQL NULL.
        // The typed put overloads keep doubles, floats and ints as their own types.
        cvs.put("UUID", UUID);
        cvs.put("PileName", PileName);
        cvs.put("DesignX", DesignX);
        cvs.put("DesignY", DesignY);
        cvs.put("DesignH", DesignH);
        cvs.put("DesignLength", DesignLength);
        cvs.put("IsFinish", IsFinish);
        cvs.put("InfactX", InfactX);
        cvs.put("InfactY", InfactY);
        cvs.put("InfactH", InfactH);
        cvs.put("PileDiameter", PileDiameter);
        cvs.put("Material", Material);
        cvs.put("Row", Row);
        cvs.put("Sequence", Sequence);
        cvs.put("SiteIntervalId", SiteIntervalId);
        cvs.put("MileValue", MileValue);
        cvs.put("DpLength", DpLength);
        cvs.put("CpLength", CpLength);
        cvs.put("IsFirst", IsFirst);
        cvs.put("OldUUID", OldUUID);
        cvs.put("CooileTop", CooileTop);
        cvs.put("TopHeight", TopHeight);
        cvs.put("SiteId", SiteId);
        cvs.put("AreaId", AreaId);
        cvs.put("PilingZoneName", PilingZoneName);
        cvs.put("Rid", Rid);
        return cvs;
    }

    /**
     * Reads by index in the CREATE TABLE column order (SELECT *).
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // The cursor must already be on a row; this method never moves it. If the table gained a
        // column between PileName and DesignX, index 2 would give DesignX that new column. Every
        // later field would then read the column meant for the field before it.
        UUID = cur.getString(0);
        PileName = cur.getString(1);
        DesignX = cur.getDouble(2);
        DesignY = cur.getDouble(3);
        DesignH = cur.getFloat(4);
        DesignLength = cur.getFloat(5);
        IsFinish = cur.getInt(6);
        InfactX = cur.getDouble(7);
        InfactY = cur.getDouble(8);
        InfactH = cur.getFloat(9);
        PileDiameter = cur.getInt(10);
        Material = cur.getString(11);
        Row = cur.getInt(12);
        Sequence = cur.getInt(13);
        SiteIntervalId = cur.getString(14);
        MileValue = cur.getDouble(15);
        DpLength = cur.getFloat(16);
        CpLength = cur.getFloat(17);
        IsFirst = cur.getInt(18);
        OldUUID = cur.getString(19);
        CooileTop = cur.getFloat(20);
        TopHeight = cur.getFloat(21);
        SiteId = cur.getString(22);
        AreaId = cur.getString(23);
        PilingZoneName = cur.getString(24);
        Rid = cur.getInt(25);
    }
}
