package cn.gravity.android.aop;

import android.view.View;

/** Plain stand-in for the GravityEngine analytics SDK's click tracking (not served): records nothing. */
public class GravityEngineAutoTrackHelper {

    public static void trackViewOnClick(View view) {
    }

    public static void trackViewOnClick(View view, String name) {
    }
}
