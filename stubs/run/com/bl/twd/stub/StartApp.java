/*
 * Starts Backend, builds the activity named by the activity property under Robolectric (a short
 * name is tried in five app packages), idles the main looper for about two seconds, then prints
 * the visible view tree with resource ids and non-empty texts.
 */
package com.bl.twd.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs MainActivity, or the activity named by -Dactivity=, under
 * Robolectric against the backend stand-in, and prints its screen as a tree of visible texts and ids.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        String name = System.getProperty("activity", "aiui.activity.MainActivity");
        Class<?> type = Class.forName(name.contains(".") && !name.startsWith("aiui.") ? name : "com.bl.twd." + qualified(name));
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
        for (int i = 0; i < 20; i++) {   // let requests answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("=== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    private static String qualified(String name) {
        if (name.contains(".")) {
            return name;
        }
        for (String pkg : new String[]{"aiui.activity.", "aiui.activity.mine.", "aiui.activity.main.", "aiui.aicomic.activity.", "web.ui."}) {
            try {
                Class.forName("com.bl.twd." + pkg + name);
                return pkg + name;
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        return name;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
