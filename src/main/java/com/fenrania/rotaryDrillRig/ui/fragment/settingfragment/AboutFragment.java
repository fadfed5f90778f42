/*
 * Shows an about screen with a logo, the app version, product, company and address texts, and an
 * update button. onCreateView loads the shared Properties config. It then calls setLogo, which
 * picks a company image from the logo directory or falls back to the bundled drawable. setInfo
 * fills the texts from config, using string resources as fallbacks. The update button asks Bugly's
 * Beta module for an upgrade check, and a quick burst of taps on the logo opens a dialog that
 * edits the three company values through ConfigUtil and then re-runs setInfo.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;
import com.fenrania.rotaryDrillRig.util.VersionUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AboutFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "AboutFragment";
    private TextView tvVersion, tvName, tvCompany, tvAddress;
    private Button btnUpdate;
    private ImageView ivLogo;

    /**
     * Set in onCreateView before setInfo runs; setInfo reads the produce, company and address keys
     * from it.
     */
    private Properties config;
    /**
     * setLogo appends a file name to this directory path directly, so it must end with a path
     * separator for the joined path to name the file.
     */
    private final String LOGO = AppEnvironment.getLogoDir();

    public AboutFragment() {
        // Needs BaseApp.activity to be set before construction.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.about_seting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // config has to be loaded here, before setInfo dereferences it.
        config = BaseApp.getInstance().getConfig();
        ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // setLogo writes to ivLogo, so the view lookup must come first.
        ivLogo.setOnClickListener(listener);
        setLogo();

        tvVersion = (TextView) view.findViewById(R.id.about_version);
        tvName = (TextView) view.findViewById(R.id.about_name);
        tvCompany = (TextView) view.findViewById(R.id.about_company);
        tvAddress = (TextView) view.findViewById(R.id.about_address);
        btnUpdate = (Button) view.findViewById(R.id.about_update);
        btnUpdate.setOnClickListener(this);
        setInfo();
        return view;
    }

    /**
     * Only .jpg and .png files are candidates. The first whose name matches the regex wins, in
     * listing order. When the directory is missing, it is created and the bundled logo is used; a
     * directory that cannot be listed gives the bundled logo too.
     */
    private void setLogo() {
        boolean isLoaded = false;
        String path = LOGO;
        File dir = new File(path);
        // listFiles returns null when the path is not a listable directory. The else branch then
        // also calls mkdir on an existing path, and mkdir does nothing there.
        if(dir.exists() && dir.listFiles() != null){
            File[] files = dir.listFiles();
            List<File> logos = new ArrayList<>();
            for (File file: files
                    ) {
                if(file.getName().endsWith(".jpg") || file.getName().endsWith(".png")){
                    logos.add(file);
                }
            }
            // The dot is unescaped, so it matches any one character: company.jpg and company.png
            // match, while names with extra text such as company_logo.png do not.
            String regx = "^(company.)((jpg)|(png))$";
            for (File logo:logos
                    ) {
                if(logo.getName().matches(regx)){
                    isLoaded = true;
                    path = path + logo.getName();
                    break;
                }
            }
        }else {
            isLoaded = false;
            // mkdir creates only the last directory level, so a missing parent leaves the
            // directory uncreated; the bundled logo is shown either way.
            dir.mkdir();
        }
        if(!isLoaded) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tj_logo);
            ivLogo.setImageBitmap(bitmap);
        }else {
            // A custom logo is set as the view's background, while the bundled one is set as its
            // image. createFromPath yields null for an unreadable file, which clears the
            // background.
            Drawable logo = BitmapDrawable.createFromPath(path);
            ivLogo.setBackgroundDrawable(logo);
        }
    }

    private void setInfo() {
        // Version label is the resource prefix followed by this package's versionName, looked up
        // through getPackageInfo.
        tvVersion.setText(getString(R.string.strtvversion)+getPackageInfo(BaseApp.mContext).versionName);

        // Each of the three keys falls back to its string resource when missing or empty; a
        // whitespace-only value is shown as it is.
        String produceName = config.getProperty("produce");
        if (produceName == null || "".equals(produceName)) {
            tvName.setText(getResources().getString(R.string.product_name));
        } else {
            tvName.setText(produceName);
        }

        String companyName = config.getProperty("company");
        if (companyName == null || "".equals(companyName)) {
            tvCompany.setText(getResources().getString(R.string.company_name));
        } else {
            tvCompany.setText(companyName);
        }

        String commpanyAddress = config.getProperty("address");
        if (commpanyAddress == null || "".equals(commpanyAddress)) {
            tvAddress.setText(getResources().getString(R.string.company_address));
        } else {
            tvAddress.setText(commpanyAddress);
        }

    }

    /**
     * Looks up this app's own package. Any exception is logged and null is returned, so callers
     * get null rather than an exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            Log.e(TAG,"getPackageInfo Exception:"+e.getMessage());
        }
        return pi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_update:
                // Hands the upgrade check to Bugly's Beta module; any other view id falls through
                // to no action.
                Beta.checkUpgrade(false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Number of taps counted in the current burst.
     */
    private int index = 0;
    private final int MAXCLICK = 6;
    /**
     * Window in milliseconds, measured from the first tap of a burst rather than between taps,
     * because lastClickTime is only set while it is 0.
     */
    private final int INTERVAL = 1000;
    private long lastClickTime = 0;
    // Repeated quick clicks open the company info dialog
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            }
            // Worked trace: tap 1 sets lastClickTime and raises index to 1, and taps 2 to 7 inside
            // the 1000 ms window raise it to 7. Tap 8 finds 7 > MAXCLICK and opens the dialog with
            // no time check, so it may come late. A tap outside the window while index is at most
            // 6 resets index and lastClickTime to 0, and counting restarts on the next tap.
            if (index <= MAXCLICK) {
                if (System.currentTimeMillis() - lastClickTime < INTERVAL) {
                    index++;
                } else {
                    index = 0;
                    lastClickTime = 0;
                }
            } else {
                // lastClickTime is not cleared here, so the next tap usually lands outside the old
                // window and only resets the counter.
                index = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.companyInfo_config);
                // Not cancelable, so only the two buttons close it.
                builder.setCancelable(false);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.about_dialog_info,null);
                final EditText produce = (EditText) view.findViewById(R.id.about_dialog_produce);
                final EditText company = (EditText) view.findViewById(R.id.about_dialog_company);
                final EditText address = (EditText) view.findViewById(R.id.about_dialog_address);
                String produceName = ConfigUtil.getInstance().getProduceName();
                // Fields are prefilled only from non-empty stored values; otherwise they keep the
                // layout's content.
                if (produceName != null && !"".equals(produceName)) {
                    produce.setText(produceName);
                }
                String companyName = ConfigUtil.getInstance().getCompanyName();
                if (companyName != null && !"".equals(companyName)) {
                    company.setText(companyName);
                }
                String commpanyAddress = ConfigUtil.getInstance().getCompanyAddress();
                if (commpanyAddress != null && !"".equals(commpanyAddress)) {
                    address.setText(commpanyAddress);
                }
                builder.setView(view);
                // The buttons are created with null listeners and get their own OnClickListener in
                // onShow, which replaces AlertDialog's default handling that dismisses on any
                // press; a failed check therefore leaves the dialog open. getButton only returns
                // the buttons once the dialog is shown, hence the OnShowListener.
                final AlertDialog mDialog = builder.setPositiveButton("确定", null).setNegativeButton("取消", null).create();
                mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positive = mDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button negative = mDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks run in the order product, company, address and stop at
                                // the first blank one. Trimming applies only to the check, and the
                                // untrimmed text is what gets stored.
                                if (produce.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("请输入产品名称");
                                } else if (company.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("请输入公司名称");
                                } else if (address.getText().toString().trim().equals("")) {
                                    ToastUtil.showMsg("请输入联系地址");
                                } else {
                                    ConfigUtil.getInstance().setProduceName(produce.getText().toString());
                                    ConfigUtil.getInstance().setCompanyName(company.getText().toString());
                                    ConfigUtil.getInstance().setCompanyAddress(address.getText().toString());
                                    // Refreshes the shown texts; setInfo reads them from config,
                                    // not from ConfigUtil.
                                    setInfo();
                                    mDialog.dismiss();
                                }
                            }
                        });
                        negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                    }
                });
                mDialog.show();
            }
        }
    };

    /**
     * Runs a version check and install behind a progress HUD. onPreExecute shows the HUD, and
     * doInBackground waits 2 s, then asks VersionUpdate.checkVersion for a Uri using the first
     * argument. onPostExecute hands a non-null Uri to updateVersion and dismisses the HUD in every
     * case.
     */
    class DownloadTask extends AsyncTask<String, Integer, Uri> {

        private Context mContext;
        private KProgressHUD mDialog;

        public DownloadTask(Context context, KProgressHUD view) {
            mContext = context;
            mDialog = view;
        }

        @Override
        protected void onPreExecute() {
            mDialog.show();
        }

        @Override
        protected Uri doInBackground(String... path) {

            // Only the first argument is used, and executing with no arguments throws here.
            String APKURL = path[0];

            try {
                // An interrupt cuts the wait short and is only printed; the check still runs.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return VersionUpdate.getInstance().checkVersion(mContext, APKURL);
        }

        @Override
        protected void onPostExecute(Uri result) {

            if (result != null) {
                VersionUpdate.getInstance().updateVersion(mContext, result);
            }
            mDialog.dismiss();
        }
    }
}
