/*
 * Stores and reads app settings in one private preferences file, choosing the typed getter or
 * putter from the runtime type of the default or the value given: Boolean, Integer, otherwise
 * text.
 */
package com.bl.twd.utils;

import android.content.SharedPreferences;

import com.bl.twd.BaseApplication;

/** Settings kept across starts, typed by the default value or the value put. */
public class SPUtils {

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and each call looks the file up again through the application
        // instance.
        return BaseApplication.getInstance().getSharedPreferences("twd", 0);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences p = prefs();
        if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        }
        // Any other default, null included, lands here. put stores values of other types as their
        // String.valueOf text, so read those back with a String default.
        return p.getString(key, (String) defaultValue);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = prefs().edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else {
            e.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        e.apply();
    }
}
