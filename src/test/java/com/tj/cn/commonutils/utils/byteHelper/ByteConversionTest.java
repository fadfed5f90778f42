package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ByteConversionTest {

    @Test
    public void modbusBytesAreBigEndianAndHexIsUpperCase() {
        assertEquals("01AB00FF", ByteUtils.bytesToHex(new byte[]{0x01, (byte) 0xAB, 0x00, (byte) 0xFF}));
        assertEquals(300, ByteUtils.bytesToShort4(new byte[]{0, 0, 0x01, 0x2C}));
        assertEquals(-2, ByteUtils.bytesToShort4(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}));
    }

    @Test
    public void windowsHeartbeatIsLittleEndian() {
        // name length 3, "ABC", state 1, as TcpSysParser reads a heartbeat
        byte[] content = {3, 0, 0, 0, 'A', 'B', 'C', 1, 0, 0, 0};
        ExChange exChange = new ExChange(false);
        assertEquals(3, exChange.BytestoInt(content, 0));
        assertEquals("ABC", exChange.BytestoString(content, 4, 3, false));
        assertEquals(1, exChange.BytestoInt(content, 7));
        assertEquals(0x03000000, new ExChange(true).BytestoInt(content, 0));
    }

    @Test
    public void deepCloneCopiesParcelables() {
        Sample source = new Sample();
        source.depth = 12.5;
        Sample copy = (Sample) DeepClone.deepClone(source);
        assertNotSame(source, copy);
        assertEquals(12.5, copy.depth, 0);
        copy.depth = 1;
        assertEquals(12.5, source.depth, 0);
    }

    public static class Sample implements Parcelable {
        double depth;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(depth);
        }

        public static final Creator<Sample> CREATOR = new Creator<Sample>() {
            @Override
            public Sample createFromParcel(Parcel in) {
                Sample s = new Sample();
                s.depth = in.readDouble();
                return s;
            }

            @Override
            public Sample[] newArray(int size) {
                return new Sample[size];
            }
        };
    }
}
