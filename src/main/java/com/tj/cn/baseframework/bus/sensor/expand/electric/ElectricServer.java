/*
 * Builds the voltage sensor service. It creates an ElectricSubject through the factory. For a
 * serial-port transport only, it wires an ImpSerialPort, an ElectricParser and an ElectricDevice,
 * then registers the device. Parsed voltages flow from the parser callback to
 * subject.notifyElectric.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class ElectricServer extends SensorServer<ElectricObserver, ElectricSubject> {

    private ElectricDevice electricDevice;

    public ElectricServer(@NonNull final String key, ConnectionParam connection, DeviceTransEnum deviceTransEnum) {
        super(key, new SubjectFactory<ElectricSubject>() {
            @Override
            public ElectricSubject create() {
                return new ElectricSubject();
            }
        });

        // Any transport other than SerialPort leaves electricDevice null and registers nothing.
        if (deviceTransEnum == DeviceTransEnum.SerialPort) {
            AbsCommunication client = new ImpSerialPort("ELECTRIC", connection);
            ElectricParser parser = new ElectricParser("ELECTRIC", new ElectricParserCallback() {
                @Override
                public void electricNotify(float voltage) {
                    // subject is read when each voltage arrives, and a reading is dropped if
                    // subject is null at that moment.
                    if (subject != null) subject.notifyElectric(voltage);
                }
            });
            electricDevice = new ElectricDevice("ELECTRIC", client, parser);
            registerDevice(electricDevice);
        }
    }
}
