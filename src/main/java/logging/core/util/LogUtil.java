/*
 * Writes debug messages under the twd tag. String.valueOf prints a null message as the text null.
 */
package logging.core.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String msg) {
        Log.d("twd", String.valueOf(msg));
    }
}
