package com.bl.twd.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AdUtils {

    /** The ad tracking id that the given package carries as meta-data TRACK_ID; "" when there is none. */
    public static String getTrackId(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("TRACK_ID", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
