/*
 * Sends request 10002 with an empty JSON body and, on reply, replaces the stored user with the
 * reply's "user" object before calling back; each getInstance builds a new refresher.
 */
package com.bl.twd.account;

import android.content.Context;

import com.bl.twd.api.BizApiClient;
import com.bl.twd.api.callback.BizCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Fetches the user's record again (10002), VIP state included. */
public class VipRefresher {

    private final Context context;

    private VipRefresher(Context context) {
        this.context = context;
    }

    public static VipRefresher getInstance(Context context) {
        return new VipRefresher(context);
    }

    public void refresh(String reason, RefreshCallback callback) {
        BizApiClient.request(context, "10002", "{}", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without a "user" object throws here, before setUser, so the stored
                    // user stays as it was and the caller gets error -1 with the parse message.
                    UserManager.getInstance().setUser(new JSONObject(result).getJSONObject("user"));
                    callback.onSuccess();
                } catch (JSONException e) {
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onError(-1, msg);
            }
        });
    }

    public interface RefreshCallback {
        void onSuccess();

        void onError(int errorCode, String errorMessage);
    }
}
