package com.bl.twd.aiui.activity.mine;

import android.content.Context;
import android.content.Intent;

import com.bl.twd.web.ui.WebViewActivity;

/** A help or terms page: the web page screen with a title and a url. */
public class HelpActivity extends WebViewActivity {

    public static void start(Context context, String title, String url) {
        context.startActivity(new Intent(context, HelpActivity.class)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }
}
