/*
 * Initializes the shared library with the application context, records the launch time in
 * preferences, and turns visitor mode off at every start.
 */
package com.peldadex.temperaturegun;

import android.app.Application;

import com.peldadex.btcomlib.CommonLib;
import com.peldadex.btcomlib.utils.SpUtil;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CommonLib.init(this,"YOUR_APP_ID");
        SpUtil.writeLong("OPEN_APP_TIME", System.currentTimeMillis());
        TAppConfig.isVisitorModel = false;
    }
}
