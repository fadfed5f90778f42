/*
 * Lets the user view and edit the encoder's stored settings: sensor type, frequency option,
 * activation mode, device address and the transport used to reach it. onCreate builds the views,
 * then initData copies values out of the ConfigUtil singleton into the spinners. Selecting a
 * transport in sp_trans flips the ViewFlipper page and, the first time, inflates the serial or TCP
 * sub-form, which is then filled from the stored connection. Save reads the widgets back,
 * validates the chosen transport, asks the CanBus manager whether the link is already claimed,
 * writes everything to ConfigUtil and calls initEncoderServer. isValid is set only by the
 * transport listener and gates saving.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * Implements OnClickListener itself, so the save button and the back area share one onClick that
 * dispatches on view id.
 */
public class EncoderDeviceActivity extends TitledActivity  implements View.OnClickListener{
    private static final String TAG="EncoderDeviceActivity";

    /**
     * The transport listener shows child 0 for CLOSE, 1 for the serial form, 2 for the TCP form
     * and 3 for any other value.
     */
    private ViewFlipper vs_trans;
    /**
     * Placeholders inflated on first use; a ViewStub can be inflated only once, which is why the
     * serial and TCP flags below exist.
     */
    private ViewStub vs_Serial,vs_Tcp,vs_Invalid;
    /**
     * Stop the serial or TCP stub from being inflated again when the user re-selects that
     * transport; the sub-form widgets are non-null only once the matching flag is true.
     */
    private boolean isInflatedSerial,isInflatedTcp;
    /**
     * True only while the selected transport is CLOSE, SerialPort or TCP, and false until the
     * listener first runs; onClick refuses to save while it is false.
     */
    private boolean isValid;
    private NiceSpinner sp_trans,sp_type ;
    private NiceSpinner sp_fre ;
    private NiceSpinner sp_active;
    /**
     * These live inside the serial stub, so they stay null until initSerial runs.
     */
    private NiceSpinner spSerialName,spSerialType;
    private NiceSpinner spBaudrate;

    /**
     * etIp and etPort come from the TCP stub and are null until initTcp runs; et_address is in the
     * main layout.
     */
    private EditText etIp,etPort,et_address;
    private Button bntSaveConfig;
    /**
     * Registers with ActivityManager so the back handler can end it through the same manager.
     * initView must run before initData, because initData writes into the widgets that initView
     * looks up.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true,getResources().getString(R.string.encoder_device_setting),false,false);
        initView();
        initData();
    }
    /**
     * Finds the fixed widgets, fills sp_trans with DeviceTransEnum's names and installs the
     * listener that drives the flipper. Positions are decoded with DeviceTransEnum.fromInt, so the
     * adapter order has to agree with fromInt's numbering.
     */
    private void  initView() {
        isInflatedSerial=false;
        isInflatedTcp=false;
        et_address=(EditText) findViewById(R.id.et_address_encoder);
        vs_trans=(ViewFlipper) findViewById(R.id.viewflipper_encoder_device);
        vs_Serial=(ViewStub) findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_Tcp=(ViewStub) findViewById(R.id.viewstub_trans_tcp_encoder_device);
        vs_Invalid=(ViewStub) findViewById(R.id.viewstub_trans_invalid_encoder_device);
        sp_trans= (NiceSpinner) findViewById(R.id.sp_trans);

        String[] trans= DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);


        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is mapped back to the enum; any value outside the three
                // handled cases lands on the invalid page and blocks saving.
                DeviceTransEnum trans=DeviceTransEnum.fromInt(position);
                switch (trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid =true;
                        break;

                    case SerialPort:{
                        vs_trans.setVisibility(View.VISIBLE);

                        // Inflate only on the first selection. Later selections reuse the widgets,
                        // but initSerialData still refills them from stored config, which discards
                        // unsaved edits.
                        if (!isInflatedSerial ){
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid =true;
                    }
                        break;
                    case TCP:{
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedTcp ){
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(2);
                        isValid =true;
                    }
                    break;

                    // Unhandled transports reveal the invalid stub; calling setVisibility(VISIBLE)
                    // on a ViewStub inflates it, so this case needs no flag.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(3);
                        isValid =false;
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        bntSaveConfig=(Button) findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);
        sp_type=(NiceSpinner) findViewById(R.id.sp_type_encoder);
        sp_active=(NiceSpinner) findViewById(R.id.sp_mode_encoder);
        sp_fre=(NiceSpinner) findViewById(R.id.sp_fre_encoder);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }
    /**
     * Inflates the serial stub and fills the port and baud spinners from SerialDeviceUtil's lists.
     * initSerialData later picks entries by searching the same lists, so the indices line up only
     * while both read the same source.
     */
    private void initSerial(){
        //复合控件   加载视图
        View view=vs_Serial.inflate();
        isInflatedSerial=true;
        spSerialName=(NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate=(NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        //取本机串口进行匹配
        String[] devices= SerialDeviceUtil.getDevice();

        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates= SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        // No adapter is set for this spinner in this class; initSerialData selects it purely by
        // the stored type index.
        spSerialType=(NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }
    /**
     * Restores the settings that don't depend on the transport, then the transport choice. Type
     * and activation are stored as spinner indices, while frequency is matched by its text.
     */
    private void initData() {
        int type= ConfigUtil.getInstance().getEncoderType();
        sp_type.setSelectedIndex(type);

        int fre= ConfigUtil.getInstance().getEncoderFre();

        //根据配置频率设置显示
        String[] fres=getResources().getStringArray(R.array.encoder_fre);

        // Picks the option whose text equals the stored number. For example, stored 10 with
        // options {"5","10","20"} selects index 1. If nothing matches, sp_fre keeps its current
        // selection.
        for(int i=0;i<fres.length;i++){
            String value=fres[i];
            if(value.equals(String.valueOf(fre))){
                sp_fre.setSelectedIndex(i);
                break;
            }
        }

        DeviceActiveEnum active= ConfigUtil.getInstance().getEncoderActive();
        sp_active.setSelectedIndex(active.getIndex());


        DeviceTransEnum trans= ConfigUtil.getInstance().getEncoderTrans();
        // The stored transport's type value is used directly as the spinner position; the listener
        // then opens the matching sub-form.
        sp_trans.setSelectedIndex(trans.getType());

        int address= ConfigUtil.getInstance().getEncoderAddress();
        et_address.setText(String.valueOf(address));
    }
    /**
     * Inflates the TCP stub once and keeps its IP and port fields; initTcpData writes into them,
     * so it must run after this.
     */
    private void initTcp(){
        View view= vs_Tcp.inflate();

        isInflatedTcp=true;

        etIp=(EditText)view.findViewById(R.id.et_trans_ip);
        etPort=(EditText)view.findViewById(R.id.et_trans_port);

    }

    /**
     * Shows the stored connection's device string as the IP and its baudrate number as the port.
     * These are the same two slots the TCP save branch writes into.
     */
    private void initTcpData(){
        DeviceConnection connection= ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        String baudrate=String.valueOf(connection.getBaudrate());
        etIp.setText(device);
        etPort.setText(baudrate);
    }

    /**
     * Selects the stored serial port by searching the current device list. A stored port that is
     * not in the list falls back to index 0, the first entry.
     */
    private void initSerialData(){
        DeviceConnection connection= ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        String[] devicenames= SerialDeviceUtil.getDevice();

        int deviceIndex = 0;
        for(int i=0;i<devicenames.length;i++){
            if(device.equals(devicenames[i])){
                deviceIndex=i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The baud rate is compared as text: stored 9600 becomes "9600" and must equal a list
        // entry exactly, otherwise index 0 is used.
        String baudrate=String.valueOf(connection.getBaudrate());
        String[] bandrate= SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i=0;i<bandrate.length;i++){
            if(baudrate.equals(bandrate[i])){
                baudrateIndex=i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);

        int serialType=connection.getType();
        spSerialType.setSelectedIndex(serialType);
    }

    /**
     * The save path rejects an invalid transport, validates and checks the transport-specific
     * fields, then writes the shared fields and reinitialises the encoder server. Every early
     * return happens before any ConfigUtil write, so a rejected save changes nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_encoder_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                int select=sp_trans.getSelectedIndex();
                DeviceTransEnum trans=DeviceTransEnum.fromInt(select);

                String address=et_address.getText().toString();
                String fre=sp_fre.getText().toString();
                int  type=sp_type.getSelectedIndex();
                int  active=sp_active.getSelectedIndex();
                // Only SerialPort and TCP store connection details; CLOSE falls to default and
                // saves just the shared fields below.
                switch (trans){
                    case SerialPort:
                        String serialName=spSerialName.getText().toString();
                        String serialBaudrate=spBaudrate.getText().toString();

                        if(TextUtils.isEmpty(serialName)){
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(serialBaudrate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(address)){
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        // The baud rate comes from a list entry's text and is parsed into the
                        // number that the identity and the config use.
                        int baudrate=Integer.parseInt(serialBaudrate);
                        // The identity built from port name and baud rate is checked with the bus
                        // manager under the "ENCODER" tag. When it reports the link as occupied,
                        // nothing is saved.
                        String identify= Generator.encodeAddress(serialName,baudrate);
                        boolean isOccuption= CanBus.Instance().getSsm().isOccuption(identify,"ENCODER");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The serial type is saved as the spinner index, the same form in which
                        // initSerialData restores it.
                        int serialType=spSerialType.getSelectedIndex();

                        ConfigUtil.getInstance().setEncoderSerial(serialName,baudrate,serialType);
                        // The device address is written only on the serial path.
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        break;
                    case TCP:
                        String encoder_ip=etIp.getText().toString();
                        String encoder_port=etPort.getText().toString();

                        if(TextUtils.isEmpty(encoder_ip)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(encoder_port)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        // The port is parsed into the connection's baudrate slot; a non-numeric
                        // port aborts the save with a toast.
                        int encoderBaudrate;
                        try {
                            encoderBaudrate=Integer.parseInt(encoder_port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        String encoderIdentify= Generator.encodeAddress(encoder_ip,encoderBaudrate);
                        boolean encoderIsOccuption= CanBus.Instance().getSsm().isOccuption(encoderIdentify,"ENCODER");
                        if(encoderIsOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The IP is stored as the device and the port as the baud rate, with type
                        // 0; initTcpData reads them back the same way.
                        ConfigUtil.getInstance().setEncoderSerial(encoder_ip,encoderBaudrate,0);
                        break;

                    default:break;
                }

                // The shared fields are written for every valid transport, CLOSE included.
                // initEncoderServer is called last, so it runs after every value here has been
                // stored.
                ConfigUtil.getInstance().setEncoderType(type);
                ConfigUtil.getInstance().setEncoderFre(fre);
                ConfigUtil.getInstance().setEncoderActive(active);
                ConfigUtil.getInstance().setEncoderTrans(trans);
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Ends the activity through the same manager it was pushed onto in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:break;
        }
    }
}
