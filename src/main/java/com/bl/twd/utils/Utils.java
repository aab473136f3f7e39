/*
 * Stateless static helpers: channel and version lookup, page URLs built on the API host, the
 * device id, starting screens by intent, decimal division and formatting, and status-bar setup and
 * height. The navigation helpers start activities from the context they are given. The others read
 * the application instance or Android resources.
 */
package com.bl.twd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.bl.twd.BaseApplication;
import com.bl.twd.ChannelConfig;
import com.bl.twd.aiui.activity.LoginActivity;
import com.bl.twd.aiui.activity.VipCenterActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.api.net.ApiConfig;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Utils {

    public static String getAppChannel() {
        return ChannelConfig.CHANNEL;
    }

    public static String getVersionName() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            // Flag 0 asks for no extra package details, and an unknown package name yields an
            // empty version instead of an exception.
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

    public static String getDeviceId(Context context) {
        // On recent Android versions, ANDROID_ID differs per app signing key, user and device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Makes the app's working folder. */
    public static void createDirectory() {
        // mkdirs also creates missing parents, and it returns false without error when the folder
        // already exists.
        new File(BaseApplication.getInstance().getFilesDir(), "twd").mkdirs();
    }

    public static void goLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void goVipCenter(Context context, int page) {
        context.startActivity(new Intent(context, VipCenterActivity.class).putExtra("page", page));
    }

    /** Opens the online customer service. */
    public static void goService(int type, Activity activity) {
        activity.startActivity(new Intent(activity, ContactCustomerServiceActivity.class).putExtra("type", type));
    }

    /** a / b to the given decimal places, rounded half up. */
    public static String div(String a, String b, int scale) {
        // For example, div("10", "3", 2) gives "3.33" and div("2", "3", 0) gives "1". A zero
        // divisor throws ArithmeticException, and text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String setFormat(String pattern, String value) {
        // For example, setFormat("0.00", "3.456") gives "3.46". The decimal separator follows the
        // default locale, and text that is not a number throws NumberFormatException.
        return new DecimalFormat(pattern).format(Double.parseDouble(value));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // This reads the framework's status_bar_height dimension. An identifier of 0 means the
        // resource was not found, so the method returns 0 pixels.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
