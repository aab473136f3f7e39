package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.api.callback.BizCallBackListener;

import java.util.HashMap;

public class HttpClient {

    /** A biz request to the given base url (see BizApiClient). */
    public static void request(Context context, String url, String cmd, HashMap<String, Object> params,
                               BizCallBackListener listener) {
        BizApiClient.send(url, cmd, params, listener);
    }
}
