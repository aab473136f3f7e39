package com.bl.twd.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.bl.twd.BaseApplication;
import com.bl.twd.ChannelConfig;
import com.bl.twd.api.net.ApiConfig;
import com.gyf.immersionbar.ImmersionBar;

public class Utils {

    public static String getAppChannel() {
        return ChannelConfig.CHANNEL;
    }

    public static String getVersionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The one status-bar helper: pads the title bar below the status bar, with dark status-bar text. */
    public static void setStatusBar(Activity activity, View titleBar) {
        ImmersionBar.with(activity).titleBar(titleBar).statusBarDarkFont(true).keyboardEnable(true).init();
    }

    public static String getUserStatementUrl() {
        return ApiConfig.host + "/h5/user_statement.html";
    }

    public static String getPricacyUrl() {
        return ApiConfig.host + "/h5/privacy.html";
    }
}
