/*
 * Holds the server host and a lazily built shared OkHttp client. It also assembles the common base
 * fields, reading them from UserManager and Utils on each call.
 */
package com.bl.twd.api.net;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.account.UserManager;
import com.bl.twd.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Loading this class calls BaseApplication.getInstance(), so the application must exist before the
 * first request. host is public and mutable, and ApiUrl reads it anew on each call.
 */
public class ApiConfig {

    /** The server: the system property "twd.api.host" where set, else the api_host setting. */
    public static String host = System.getProperty("twd.api.host",
            BaseApplication.getInstance().getString(R.string.api_host));

    private static OkHttpClient client;

    /**
     * synchronized, so threads racing on the first request share one client; its 60-second read
     * timeout applies to every request sent through it.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** The common parameters sent as "base" with every request. */
    public static Map<String, Object> getBaseParams() {
        // A new map for each call, so a sign-in or sign-out shows in the next request.
        Map<String, Object> base = new HashMap<>();
        base.put("platform", "android");
        base.put("version", Utils.getVersionName());
        base.put("channel", Utils.getAppChannel());
        base.put("userid", UserManager.userId);
        base.put("sid", UserManager.getInstance().sid);
        return base;
    }
}
