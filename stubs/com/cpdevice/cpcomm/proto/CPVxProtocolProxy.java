/*
 * Stand-in for com.cpdevice.cpcomm.proto.CPVxProtocolProxy of the board vendor's SDK (not
 * available here), the client of the board's CAN service. Here all connected proxies of this
 * process sit on one virtual CAN bus: a frame sent on a channel is received by every other
 * connected proxy, so a test or simulator feeds frames by connecting its own proxy and sending.
 */
package com.cpdevice.cpcomm.proto;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;
import com.cpdevice.cpcomm.common.ValueChangedListener;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public class CPVxProtocolProxy {

    private static final CopyOnWriteArrayList<CPVxProtocolProxy> BUS = new CopyOnWriteArrayList<>();

    private CPCanFrameRxListener canFrameRxListener;
    private ValueChangedListener valueChangedListener;
    private ServiceLostListener serviceLostListener;
    private int baudrate1;
    private int baudrate2;

    public void setCANBaudrate(int baudrate1, int baudrate2) {
        this.baudrate1 = baudrate1;
        this.baudrate2 = baudrate2;
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    public void setCanFrameRxListener(CPCanFrameRxListener listener) {
        this.canFrameRxListener = listener;
    }

    public void setOnServiceLostListener(ServiceLostListener listener) {
        this.serviceLostListener = listener;
    }

    public void connect(Object context, Object listener) {
        if (!BUS.contains(this)) {
            BUS.add(this);
        }
    }

    public void disconnect() {
        BUS.remove(this);
    }

    public void sendCanFrame(int channel, int id, boolean idType, boolean remote, int dlc, byte[] data) {
        byte[] frame = Arrays.copyOf(data, Math.min(dlc, data.length));
        for (CPVxProtocolProxy proxy : BUS) {
            if (proxy != this && proxy.canFrameRxListener != null) {
                proxy.canFrameRxListener.onReceive(channel, id, idType, remote, frame.length, frame);
            }
        }
    }
}
