/*
 * Starts the app through TinkerApplication, passing flag value 7, BaseApp as the delegate class
 * and TinkerLoader as the loader, with the load-verify flag false.
 */
package com.fenrania.rotaryDrillRig.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(7, "com.fenrania.rotaryDrillRig.app.BaseApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
