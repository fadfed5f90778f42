/*
 * Makes deep copies by writing an object out and reading it back. Serializable objects go through
 * an in-memory object stream, and other Parcelable objects go through a Parcel. When a class is
 * both, the serialization path is taken. A null or unsupported object gives null.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copy through Java serialization, or through a Parcel for Parcelable objects that are not
 * Serializable. Returns null when the object can be copied neither way.
 */
public class DeepClone {

    public static Object deepClone(Object obj) {
        try {
            if (obj instanceof Serializable) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Closing the stream flushes its buffered data into bos before toByteArray is
                // read.
                try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
                    out.writeObject(obj);
                }
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
                    // readObject builds new instances of every object in the graph, and transient
                    // fields come back at their default values.
                    return in.readObject();
                }
            }
            if (obj instanceof Parcelable) {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeParcelable((Parcelable) obj, 0);
                    // Rewinds so that readParcelable reads what was just written.
                    parcel.setDataPosition(0);
                    // Uses obj's own class loader so that the CREATOR of an app class can be
                    // found.
                    return parcel.readParcelable(obj.getClass().getClassLoader());
                } finally {
                    // The Parcel goes back to the pool on every path, including when an exception
                    // is thrown.
                    parcel.recycle();
                }
            }
        } catch (Exception e) {
            // Failures are only logged, and callers get null as they would for an unsupported
            // type.
            Log.e("DeepClone", "deepClone:" + e.getMessage());
        }
        return null;
    }
}
