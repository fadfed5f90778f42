/*
 * Gives settings pages a summary string, which stays empty until a subclass constructor assigns
 * it.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

public class BaseSettingFragment extends Fragment {

    protected String _strSummary = "";

    public String getSummary(){
        return _strSummary;
    }
}
