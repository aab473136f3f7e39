package com.bl.twd;

import android.app.Application;

import com.bl.twd.account.UserManager;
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

    /** The user's id at the third-party sign-in. */
    public static String getThirdUid() {
        return UserManager.getInstance().uid;
    }

    /** The store this app was installed from. */
    public static String getInstallFrom() {
        String from = instance.getPackageManager().getInstallerPackageName(instance.getPackageName());
        return from == null ? "" : from;
    }

    /** The advertising id: none, as no device id service is bound in. */
    public String getOaid() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DialogX.init(this);
    }
}
