/*
 * Writes messages to the Android debug log under one fixed tag; null is logged as "null".
 */
package applog.core.print;

import android.util.Log;

public class LogPrinter {
    public static void log(String msg) {
        Log.d("twd-chat", String.valueOf(msg));
    }
}
