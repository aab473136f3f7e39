/*
 * Starts the points screen on top of the given activity.
 */
package com.bl.twd.aiui.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityLauncher {

    /** Opens the user's points. */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PointsActivity.class));
    }
}
