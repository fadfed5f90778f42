/*
 * Carries one guide-screen sample, made of the inherited board fields plus the guide point and
 * tilt. clone copies the board part from an existing BoardTrack. The Parcel constructor and
 * writeToParcel move both parts field by field, and CREATOR lets Android rebuild an instance from
 * a Parcel. Only the fields written there cross a Parcel; any other BoardTrack state is not
 * written.
 */
package com.tj.cn.baseframework.bus.mould;

import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * One board epoch plus the guide point computed from it (MouldX north, MouldY east, MouldH) and
 * the inclinometer tilt of that moment. Parcelable for the guide screen's messages; Serializable
 * through BoardTrack for DeepClone.
 */
public class MouldTrack extends BoardTrack implements Parcelable {

    private double mouldX; //引导点北
    private double mouldY; //引导点东
    private double mouldH;
    private float degreeX;
    private float degreeY;
    private float verticality;

    public MouldTrack() {
    }

    /**
     * Copies the board epoch; the guide point and tilt are left for the caller to fill.
     */
    public void clone(BoardTrack obj) {
        // A plain method, not Object.clone: it copies fields into this instance and returns
        // nothing.
        setAngle(obj.getAngle());
        setGpsQualitylnd1(obj.getGpsQualitylnd1());
        setX1(obj.getX1());
        setY1(obj.getY1());
        setH1(obj.getH1());
        setLat1(obj.getLat1());
        setLng1(obj.getLng1());
        setAltGps(obj.getAltGps());
    }

    protected MouldTrack(Parcel in) {
        // Parcel stores no field names, so these reads must match writeToParcel in order and type
        // (double, int, then doubles, then three floats); a change on one side only shifts every
        // later value.
        setAngle(in.readDouble());
        setGpsQualitylnd1(in.readInt());
        setX1(in.readDouble());
        setY1(in.readDouble());
        setH1(in.readDouble());
        setLat1(in.readDouble());
        setLng1(in.readDouble());
        setAltGps(in.readDouble());
        mouldX = in.readDouble();
        mouldY = in.readDouble();
        mouldH = in.readDouble();
        degreeX = in.readFloat();
        degreeY = in.readFloat();
        verticality = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor.
        dest.writeDouble(getAngle());
        dest.writeInt(getGpsQualitylnd1());
        dest.writeDouble(getX1());
        dest.writeDouble(getY1());
        dest.writeDouble(getH1());
        dest.writeDouble(getLat1());
        dest.writeDouble(getLng1());
        dest.writeDouble(getAltGps());
        dest.writeDouble(mouldX);
        dest.writeDouble(mouldY);
        dest.writeDouble(mouldH);
        dest.writeFloat(degreeX);
        dest.writeFloat(degreeY);
        dest.writeFloat(verticality);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<MouldTrack> CREATOR = new Creator<MouldTrack>() {
        @Override
        public MouldTrack createFromParcel(Parcel in) {
            return new MouldTrack(in);
        }

        @Override
        public MouldTrack[] newArray(int size) {
            // The array comes back filled with nulls, which Parcel then fills itself.
            return new MouldTrack[size];
        }
    };

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVerticality() {
        return verticality;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }
}
