/*
 * Logs debug and warning messages under one shared twd tag. A null message is printed as the text
 * null.
 */
package utils.log.core;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "twd";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
