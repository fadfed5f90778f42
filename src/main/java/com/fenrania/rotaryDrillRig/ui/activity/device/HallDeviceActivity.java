/*
 * Lets the user choose how the hall sensor is reached: closed, or through a serial port at a
 * chosen baud rate. onCreate builds the views and initData selects the stored transport. The
 * sp_trans listener then flips the ViewFlipper page and, for the serial case, inflates the serial
 * form once and fills it from the stored connection. Save checks isValid and validates the serial
 * fields. It then asks the CanBus manager whether the port and baud are already claimed under the
 * "HALL" tag, stores the transport and calls initHallServer.
 */
package com.fenrania.rotaryDrillRig.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Handles both the save button and the back area in one onClick that dispatches on view id.
 */
public class HallDeviceActivity extends TitledActivity  implements View.OnClickListener{

    /**
     * The listener shows child 0 for CLOSE, 1 for the serial form and 2 for any other transport.
     */
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial,vs_Invalid;
    /**
     * Keeps the serial stub from being inflated twice, since a ViewStub can be inflated only once.
     */
    private boolean isInflatedSerial;
    /**
     * Set only by the transport listener and false until it first runs; saving is refused while it
     * is false.
     */
    private boolean isValid;
    private NiceSpinner sp_trans;

    /**
     * These belong to the serial stub and stay null until initSerial runs.
     */
    private NiceSpinner spSerialPort,spSerialBaudreate;
    private Button bntSaveConfig;

    /**
     * initView must precede initData, because initData selects into sp_trans and so triggers the
     * page setup.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true,getResources().getString(R.string.hall_device_setting),false,false);
        initView();
        initData();
    }


    private void  initView() {
        isInflatedSerial=false;
        vs_trans=(ViewFlipper) findViewById(R.id.viewflipper_hall_device);
        vs_Serial=(ViewStub) findViewById(R.id.viewstub_trans_hall_device);
        vs_Invalid=(ViewStub) findViewById(R.id.viewstub_trans_invalid_hall_device);
        sp_trans= (NiceSpinner) findViewById(R.id.sp_trans);

        String[] trans= DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);


        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is decoded with DeviceTransEnum.fromInt, so the adapter order must
                // match fromInt's numbering.
                DeviceTransEnum trans=DeviceTransEnum.fromInt(position);
                switch (trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid =true;
                        break;

                    case SerialPort:{
                        vs_trans.setVisibility(View.VISIBLE);

                        // Inflate on the first selection only; later selections refill the
                        // existing widgets from stored config.
                        if (!isInflatedSerial ){
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid =true;
                    }
                        break;

                    // Any transport other than CLOSE or SerialPort, TCP included, shows the
                    // invalid page and blocks saving.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid =false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        bntSaveConfig=(Button) findViewById(R.id.btn_save_hall_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }
    /**
     * Fills the port and baud spinners from the same SerialDeviceUtil lists that initSerialData
     * searches, so the indices agree.
     */
    private void initSerial(){
        //复合控件   加载视图
        View view=vs_Serial.inflate();
        isInflatedSerial=true;
        spSerialPort=(NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate=(NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        //取本机串口进行匹配
        String[] devices= SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialPort.setAdapter(serialAdapter);

        String[] baudrates= SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, baudrates);
        spSerialBaudreate.setAdapter(baudrateAdapter);
    }

    /**
     * Only the transport is restored here; the serial fields are filled when the listener opens
     * that page.
     */
    private void initData() {
        DeviceTransEnum trans= ConfigUtil.getInstance().getHallTrans();
        sp_trans.setSelectedIndex(trans.getType());

    }

    /**
     * Selects the stored port and baud rate by exact text match. A value missing from the current
     * list falls back to index 0.
     */
    private void initSerialData(){
        DeviceConnection connection= ConfigUtil.getInstance().getHallSerial();
        String device = connection.getDevice();
        String[] devicenames= SerialDeviceUtil.getDevice();

        int deviceIndex = 0;
        for(int i=0;i<devicenames.length;i++){
            if(device.equals(devicenames[i])){
                deviceIndex=i;
                break;
            }
        }
        spSerialPort.setSelectedIndex(deviceIndex);

        String baudrate=String.valueOf(connection.getBaudrate());
        String[] bandrate= SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i=0;i<bandrate.length;i++){
            if(baudrate.equals(bandrate[i])){
                baudrateIndex=i;
                break;
            }
        }
        spSerialBaudreate.setSelectedIndex(baudrateIndex);


    }

    /**
     * Every early return comes before any ConfigUtil write, so a rejected save leaves the stored
     * config unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_hall_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                int select=sp_trans.getSelectedIndex();
                DeviceTransEnum trans=DeviceTransEnum.fromInt(select);
                // Only SerialPort stores connection details; CLOSE saves just the transport.
                switch (trans){
                    case SerialPort:
                        String serialName=spSerialPort.getText().toString();
                        String serialBaudrate=spSerialBaudreate.getText().toString();

                        if(TextUtils.isEmpty(serialName)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(serialBaudrate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int baudrate=Integer.parseInt(serialBaudrate);
                        String identify= Generator.encodeAddress(serialName,baudrate);
                        // The identity built from port and baud rate is checked under the "HALL"
                        // tag; if the manager reports it occupied, the save stops.
                        boolean isOccuption= CanBus.Instance().getSsm().isOccuption(identify,"HALL");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setHallSerial(serialName,baudrate);

                        break;

                    default:break;
                }

                // The transport is stored for both valid choices, then initHallServer is called
                // after it.
                ConfigUtil.getInstance().setHallTrans(trans);

                CanBus.Instance().getSsm().initHallServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Ends the activity through the manager it was pushed onto in onCreate.
                ActivityManager.getInstance().endActivity(this);

                break;
            default:break;
        }
    }
}
