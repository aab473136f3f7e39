package com.cgfay.camera.utils;

import android.util.Log;

/** Stand-in for the camera library's log helper (not served): Oo(tag, msg) writes a debug log line. */
public class o8u30070u3007_2 {

    public static void Oo(String tag, String msg) {
        Log.d(tag, msg);
    }
}
