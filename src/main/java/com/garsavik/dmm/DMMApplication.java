/*
 * Application subclass whose onCreate gives DeviceLoader.init the application instance once, at
 * process start.
 */
package com.garsavik.dmm;

import android.app.Application;

import com.garsavik.dmm.util.DeviceLoader;


public class DMMApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        DeviceLoader.init(this);

    }
}
