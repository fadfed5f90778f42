/*
 * Frames and decodes NMEA text for one receiver. searchFrame cuts one sentence out of the buffer.
 * parserFrame verifies the checksum, stores the heading from the configured course sentence in
 * angle, and for each GGA builds a BoardTrack carrying the latest heading and hands it to the
 * callback. angle is the only state kept between sentences, so a GGA that arrives before any
 * course sentence carries heading 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * NMEA-0183 receiver output. GGA gives position, height and fix quality; the heading comes from
 * HDT (dual antenna) or VTG course (single antenna). Sentences with a wrong checksum are dropped.
 */
public class BoardParser extends MultiSensorStrategy {
    private static final String TAG = "BoardParser";

    private final boolean ellipsoid;
    private final String course;
    private double angle;

    /**
     * ellipsoid: height = GGA altitude + geoid separation, otherwise the altitude alone.
     * dual: heading from HDT, otherwise from VTG.
     */
    public BoardParser(String deviceName, boolean ellipsoid, boolean dual, BoardParserCallback callback) {
        super(deviceName, callback);
        this.ellipsoid = ellipsoid;
        this.course = dual ? "HDT" : "VTG";
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        // One sentence from '$' up to and including its line feed.
        for (int i = cursor; i < bytes.length; i++) {
            if (bytes[i] != '$') continue;
            for (int j = i + 1; j < bytes.length; j++) {
                if (bytes[j] == '\n') {
                    byte[] frame = new byte[j - i + 1];
                    System.arraycopy(bytes, i, frame, 0, frame.length);
                    return frame;
                }
            }
            // A '$' with no line feed after it means the sentence is incomplete. Returning null
            // makes the caller wait for more bytes rather than skip ahead to a later '$'.
            return null;
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (!(wrapper instanceof ByteWrapper)) return false;
            // trim drops the trailing CR/LF so that the checksum hex parses cleanly.
            String line = new String(((ByteWrapper) wrapper).getBytes(), "US-ASCII").trim();
            int star = line.lastIndexOf('*');
            if (!line.startsWith("$") || star < 0) return false;
            int sum = 0;
            // XOR of the characters between '$' and '*'. For example, "$A*41" passes because 'A'
            // is 0x41. Bad hex after '*' throws and ends as false.
            for (int i = 1; i < star; i++) sum ^= line.charAt(i);
            if (sum != Integer.parseInt(line.substring(star + 1), 16)) return false;
            // Limit -1 keeps empty trailing fields, so the GGA field indexes stay fixed.
            String[] f = line.substring(1, star).split(",", -1);
            // Drops the two-letter talker id, so GPGGA and GNGGA both match GGA.
            String type = f[0].substring(2);
            if (type.equals(course)) {
                if (!f[1].isEmpty()) angle = Double.parseDouble(f[1]);
                return true;
            }
            // Twelve fields guarantee that index 11, the geoid separation, exists.
            if (!type.equals("GGA") || f.length < 12) return false;
            BoardTrack track = new BoardTrack();
            track.setLat1(degree(f[2], f[3], "S"));
            track.setLng1(degree(f[4], f[5], "W"));
            track.setGpsQualitylnd1(f[6].isEmpty() ? 0 : Integer.parseInt(f[6]));
            double alt = f[9].isEmpty() ? 0 : Double.parseDouble(f[9]);
            track.setAltGps(ellipsoid && !f[11].isEmpty() ? alt + Double.parseDouble(f[11]) : alt);
            track.setAngle(angle);
            BoardParserCallback callback = (BoardParserCallback) getCallback();
            if (callback != null) callback.trackNotify(track);
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "NMEA解析失败:" + ex.getMessage());
        }
        return false;
    }

    /**
     * ddmm.mmmm (or dddmm.mmmm) to signed degrees.
     */
    private static double degree(String value, String hemisphere, String negative) {
        if (value.isEmpty()) return 0;
        double v = Double.parseDouble(value);
        // For example, 3114.5 gives 31 + 14.5/60 = 31.24167.
        double deg = Math.floor(v / 100) + (v % 100) / 60;
        return hemisphere.equals(negative) ? -deg : deg;
    }
}
