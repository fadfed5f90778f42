/*
 * Tracks position along a ring of RFID tags. searchFrame cuts 11-byte frames that start at 0xAA.
 * parserFrame checks an XOR checksum, looks up the tag's order with RfidUtil, and adds the step
 * between successive orders to a running count. Crossing the ring seam is counted as a lap in
 * ConfigUtil's rfid record. It reports count + 30000 as the encoder value, plus the order and the
 * tag key, through EncoderParserCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class THXRfid2 extends MultiSensorStrategy {

    private static final String TAG = "THXRfid2";

    /**
     * count is the running sum of order steps since the first known tag, and lastOrder stays -1
     * until that tag arrives.
     */
    private AtomicInteger count;

    private AtomicInteger dir;
    private int lastOrder;

    private int base = 0;


    /**
     * Resets the stored lap record to 0 on every construction; no request bytes are registered
     * here.
     */
    public THXRfid2(int deviceAddr, EncoderParserCallback callback) {
        super(TAG, deviceAddr, callback);
        count = new AtomicInteger(0);
        dir = new AtomicInteger(0);
        lastOrder = -1;
        ConfigUtil.getInstance().setRfidRecord(0);

    }

    /**
     * Returns start + 11, or -1 when the buffer is shorter.
     */
    public int searchEnd(byte[] bytes, int headerCursor) {
        int end = headerCursor + 11;
        return end > bytes.length ? -1 : end;
    }

    /**
     * Any 0xAA byte counts as a header, so the checksum in parserFrame is what rejects a false
     * start; the last two positions are not checked.
     */
    public int searchHeader(byte[] bytes, int cursor) {
        int header = -1;
        for (int i = cursor; i < bytes.length - 2; i++) {
            byte b1 = bytes[i];
            if (b1 == (byte) 0xAA) {
                header = i;
                break;
            }
        }
        return header;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        byte[] frame = null;
        int start = searchHeader(bytes, cursor);
        if (start >= 0) {
            int end = searchEnd(bytes, start);
            if (end > 0) {
                int length = end - start;
                frame = new byte[length];
                System.arraycopy(bytes, start, frame, 0, length);
            }
        }
        return frame;
    }

    /**
     * XOR of all bytes, and 0 for an empty array: 0x12 and 0x34 give 0x26.
     */
    private byte computeChecksum(byte[] s) {
        byte checksum = 0;
        for (byte b : s) {
            checksum ^= b;
        }
        return checksum;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                if (callback != null) {
                    byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                    // Byte 9 must equal the XOR of bytes 1 to 8, and byte 10 is copied but not
                    // checked; a mismatch returns false with no callback.
                    byte checkSum = bytes[9];
                    byte[] dataBytes = new byte[8];
                    System.arraycopy(bytes, 1, dataBytes, 0, 8);
                    byte xor = computeChecksum(dataBytes);
                    if (xor != checkSum) {
                        return false;
                    }
                    byte[] rfid = new byte[4];
                    // Bytes 5 to 8 are the tag id, turned into a hex key for the RfidUtil lookup.
                    // An order of 0 or below skips the counting, but the key is still reported.
                    System.arraycopy(bytes, 5, rfid, 0, 4);
                    String key = ByteUtils.bytesToHex(rfid);
                    int rfidSize = RfidUtil.getInstance().getRfidSize();
                    int order = RfidUtil.getInstance().getRfid(key);
                    if (order > 0) {
                        //圈数
                        int record = ConfigUtil.getInstance().getRfidRecord();
                        // The first known tag only sets the baseline: count and dir go to 0 and
                        // nothing is added.
                        if (lastOrder == -1) {
                            lastOrder = order;
                            this.count.set(0);
                            this.dir.set(0);
                            this.base = order;
                        } else {
                            int dlta = order - lastOrder;
                            if (dlta != 0) {
                                // A jump of more than half the ring, using integer division, is
                                // taken as crossing the seam between the last and first tags. With
                                // rfidSize 10, lastOrder 9 and order 1, dlta -8 becomes 10 - 9 + 1
                                // = 2 and record rises by 1. Going from 1 to 9, dlta becomes -2
                                // and record drops by 1.
                                if (Math.abs(dlta) > (rfidSize / 2)) {
                                    if (lastOrder < order) {
                                        dlta = (rfidSize - order + lastOrder) * -1;
                                        record--;
                                        this.dir.set(-1);
                                    } else {
                                        dlta = (rfidSize - lastOrder + order);
                                        record++;
                                        this.dir.set(1);
                                    }
                                    ConfigUtil.getInstance().setRfidRecord(record);
                                } else {
                                    this.dir.set(dlta > 0 ? -1 : 1);
                                }
                                this.count.set(this.count.get() + dlta);
                            } else {
                                this.dir.set(0);
                            }
                        }
                        lastOrder = order;
                        // The reported encoder value is count offset by 30000, so count -5 reports
                        // 29995.
                        callback.encoderNotify(this.count.get() + 30000);
                        callback.notifyBjf(order);
                        Log.d(TAG, "圈数:" + record
                                + "-标签顺序:" + order
                                + "-总记:" + this.count.get());
                    }
                    callback.notifyRfid(key);
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }


}
