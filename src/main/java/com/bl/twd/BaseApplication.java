package com.bl.twd;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static String trackerId;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The id analytics events are tracked under: the user's, else the device's. */
    public static void setTrackerId(String id) {
        trackerId = id;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DialogX.init(this);
    }
}
