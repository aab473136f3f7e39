/*
 * Every public entry point ends in send. send builds the envelope, enqueues it on ApiConfig's
 * shared OkHttp client, and posts each outcome through a Handler on the main looper. The
 * JSON-string overloads parse the text first so that Gson nests param as an object rather than as
 * an escaped string. postRequest and postJsonRequest are only other names for the two request
 * overloads.
 */
package com.bl.twd.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.api.net.ApiConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Biz requests: POST {"cmd", "base", "param"} to ApiUrl.BASE + "c=" + cmd. The body is handed whole to
 * onSuccess unless the transport fails or its "code" is not "0"/"200"; callbacks come on the main thread.
 */
public class BizApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(Context context, String cmd, String json, BizCallBackListener listener) {
        // JsonParser.parseString turns the text into a JsonElement so it is embedded as an object;
        // malformed text throws here, on the caller's thread, before any request is made.
        send(ApiUrl.BASE.getUrl(), cmd, JsonParser.parseString(json), listener);
    }

    public static void request(Context context, String cmd, Map<String, Object> params, BizCallBackListener listener) {
        send(ApiUrl.BASE.getUrl(), cmd, params, listener);
    }

    public static void postRequest(Context context, String cmd, Map<String, Object> params, BizCallBackListener listener) {
        request(context, cmd, params, listener);
    }

    public static void postJsonRequest(Context context, String cmd, String json, BizCallBackListener listener) {
        request(context, cmd, json, listener);
    }

    static void send(String url, String cmd, Object param, BizCallBackListener listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("cmd", cmd);
        // base is rebuilt for each request, so it carries the user id and sid current at send
        // time.
        body.put("base", ApiConfig.getBaseParams());
        body.put("param", param);
        // The command also goes into the address: ApiUrl.BASE gives host + "/biz/api/", so cmd
        // 10003 posts to host + "/biz/api/c=10003".
        Request request = new Request.Builder().url(url + "c=" + cmd)
                .post(RequestBody.create(new Gson().toJson(body), JSON)).build();
        // enqueue runs the call on OkHttp's own threads, so every outcome below is re-posted to
        // MAIN, where listeners may touch views.
        ApiConfig.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> listener.onFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the one-shot body, so it is read once here and the text is
                // reused for both parsing and onSuccess.
                String text = response.body().string();
                // A non-2xx HTTP status reports the status message, not the body.
                if (!response.isSuccessful()) {
                    MAIN.post(() -> listener.onFailed(response.message()));
                    return;
                }
                JSONObject result;
                try {
                    // A body that is not a JSON object, such as an array or plain text, fails
                    // here.
                    result = new JSONObject(text);
                } catch (Exception e) {
                    MAIN.post(() -> listener.onFailed(e.getMessage()));
                    return;
                }
                // A missing code counts as "0", so {"data":1} succeeds. optString turns a numeric
                // 200 into "200". {"code":"500","msg":"x"} fails with x, and without msg it fails
                // with "500".
                String code = result.optString("code", "0");
                if ("0".equals(code) || "200".equals(code)) {
                    // The listener gets the whole body text, not the parsed object.
                    MAIN.post(() -> listener.onSuccess(text));
                } else {
                    MAIN.post(() -> listener.onFailed(result.optString("msg", code)));
                }
            }
        });
    }
}
