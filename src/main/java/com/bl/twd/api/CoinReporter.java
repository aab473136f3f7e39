/*
 * Reports a coin amount with a description to the business API under command 1031 on a new
 * background thread, and maps the JSON reply onto ResultCallback. Request failures, unparsable
 * replies and thrown exceptions all become the network_error string; status codes choose between
 * the server message and a fixed permission hint.
 */
package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.R;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.common.ToastSupport;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinReporter implements ToastSupport {

    private Context context;

    public CoinReporter(Context context) {
        this.context = context;
    }

    /**
     * coins is sent as a string. Status "0" passes descinfo to onSuccess, "100027" gives a fixed
     * permission or upgrade hint, and any other status passes the server's descinfo to onFailed.
     */
    public void reportCoins(final ResultCallback callback,final int coins, final String descInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap map = new HashMap<>();
                    map.put("coins", "" + coins);
                    map.put("descinfo", descInfo);
                    Gson gson = new Gson();
                    BizApiClient.request(context, "1031", gson.toJson(map), new BizCallBackListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String status = jsonObject.getString("status");
                                if(status.equals("0")){
                                    callback.onSuccess( jsonObject.getString("descinfo"));
                                }else if(status.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else{
                                    callback.onFailed( jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply without status or descinfo also lands here, so the
                                // caller sees the network error rather than a crash.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            callback.onFailed(context.getString(R.string.network_error));
                        }
                    });
                }catch (Exception e){
                    // Covers exceptions thrown while building or sending the request on the
                    // background thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }

    /**
     * Callbacks are not posted to the main thread here, so they run on whatever thread reaches
     * them.
     */
    public interface ResultCallback{
        void onSuccess(String message);
        void onFailed(String error);
    }

}
