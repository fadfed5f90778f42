/*
 * Connects a CAN channel through CPVxProtocolProxy and bridges frames in both directions.
 * beforeConnect reads the device number and baud rate from the connection settings into a
 * CANInterface, so it must run before process, which builds the proxy, installs its listeners and
 * connects. Received frames on the configured channel become CanWrapper objects passed to
 * onReceive; send turns a CanWrapper into a proxy frame on that same channel. afterDisConnect
 * disconnects and drops the proxy, after which send reports failure.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cancp;

import android.util.Log;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.common.ServiceLostListener;
import com.cpdevice.cpcomm.common.ValueChangedListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANInterface;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class CpCanChannel extends TransChannel {


    private static final String TAG = "CpCanChannel";
    /**
     * Holds the channel number and baud rate; null until beforeConnect runs, and process and send
     * read it.
     */
    private CANInterface canInterface;

    /**
     * Null before process and after afterDisConnect; send checks it before writing.
     */
    private CPVxProtocolProxy mProxy;

    public void process() {
        try {
            Log.d(TAG, "初始化从平CAN驱动成功:" + hashCode());


            // Any Throwable from proxy setup is caught and logged here, onConnect is then skipped
            // and the failed connect is reported.
            try {
                mProxy = new CPVxProtocolProxy();
                mProxy.setCANBaudrate(canInterface.getBaudrate(), canInterface.getBaudrate());
                mProxy.setValueChangedListener(new ValueChangedListener() {
                    @Override
                    public void onValueChanged(short id, byte[] value) {
                        System.out.println(ByteUtils.bytesToHex(value));
                    }
                });
                mProxy.setCanFrameRxListener(new CPCanFrameRxListener() {
                    @Override
                    public void onReceive(int channel, int id, boolean idType, boolean remote, int dlc, byte[] canpack) {




                        // Frames from other channels are not forwarded but are still logged below.
                        if(channel == canInterface.getCanName()){
                            CanWrapper canWrapper =  new CanWrapper(WrapperMethod.CAN,id,canpack);
                            CpCanChannel.this.onReceive(canWrapper);
                        }


                        Log.w(TAG, String.format("CH:%d id:0x%x type:%b remote:%b dlc:%d %s\r\n", channel, id, idType, remote, dlc,hashCode()));
                    }
                });
                mProxy.setOnServiceLostListener(new ServiceLostListener() {
                    @Override
                    public void onServiceLost(int reason) {
                        Log.w(TAG, "ServiceLost: reason=" + reason);
                    }
                });

                mProxy.connect(null, null);
                onConnect();
            } catch (Throwable ex) {

                LogToFile.e(TAG, "beforeConnect:" + ex.getMessage());
                onConnectFail();
            }

        } catch (Exception ex) {
            onConnectFail();
        }

    }

    @Override
    public void beforeConnect(ConnectionParam connection) {

        DeviceConnection parser = connection.parser();
        String serialName = parser.getDevice();
        int baudrate = parser.getBaudrate();
        canInterface = new CANInterface();
        // The device setting is parsed as an integer and shifted by one, so a device value of "0"
        // gives channel 1; a non-numeric value throws NumberFormatException.
        canInterface.setCanName(Integer.parseInt(serialName)+1);
        canInterface.setBaudrate(baudrate);
    }


    public void afterDisConnect() {
        // The proxy is released, so a reset does not leave a second live proxy behind.
        if (mProxy != null) {
            mProxy.disconnect();
            mProxy = null;
        }
        onDisconnect();
    }

    @Override
    public void send(Wrapper wrapper) {

        // Without a proxy nothing is sent and failure is reported.
        if(mProxy!=null){

            if(wrapper instanceof  CanWrapper){
                CanWrapper message = (CanWrapper)wrapper;
                int channel = canInterface.getCanName();
                int id = message.getCanId();
                // Frames go out with idType and remote both false, and the DLC and data taken from
                // the wrapper.
                boolean idType = false;
                int dlc = message.getDlc();
                boolean remote = false;
                byte[] data = message.getData();
                mProxy.sendCanFrame(channel, id, idType, remote, dlc,  data);

                Log.e(TAG, ByteUtils.bytesToHex(message.toFrame()));
                sendOk();
            }
            else{

                // Wrappers other than CanWrapper are not sent and report failure.
                sendFail();

            }

        }
        else{

            sendFail();

        }

    }
}
