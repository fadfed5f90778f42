/*
 * Records the screen as BaseApp.activity both when it is created and every time it resumes, so the
 * shared host field always names the most recently created or resumed screen; onCreate writes it
 * before calling super so anything built during creation already sees this screen.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrania.rotaryDrillRig.app.BaseApp;

/**
 * Base of every screen. It keeps BaseApp.activity pointing at the screen in front, which the
 * fragments and the dialogs with no-arg constructors use as their host. Subclasses push
 * themselves onto ActivityManager, so this class does not.
 */
public class MyBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the subclass builds its fragments, whose constructors read it.
        BaseApp.activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen coming back to the front becomes the host again.
        BaseApp.activity = this;
    }
}
