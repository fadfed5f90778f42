/*
 * Pairs a row title with the Class of the screen it opens; both are set once in the constructor
 * and only read afterwards.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

/**
 * One row of a setting list: its title and the screen the row opens.
 */
public class SettingItem {

    private String title;
    private Class<?> clz;

    public SettingItem(String title, Class<?> clz) {
        this.title = title;
        this.clz = clz;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getClz() {
        return clz;
    }
}
