/*
 * Singleton client that sends chat requests to the chat API and streams the replies back as
 * server-sent events. The send methods each build a JSON request from base fields, a cmd name and
 * the caller's parameters, encrypt it together with the numeric command code c, call ensureClient,
 * and then hand off to openSocket or openSocketOnUi. Those two attach an EventSourceListener that
 * checks each event for flagged-content replies. On a flagged reply it stores the plaintext
 * request in BanManager and calls onIllegal; otherwise it forwards the raw event text to the
 * ChatStreamCallback. Only the latest stream is kept in eventSource, and cancelRequests cancels it
 * along with the client's dispatched calls.
 */
package com.bl.twd.api;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.BaseApplication;
import com.bl.twd.ChannelConfig;
import com.bl.twd.DeviceInfo;
import com.bl.twd.network.bean.ChatInfo;
import com.bl.twd.network.bean.IllegalBean;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.api.callback.ChatStreamCallback;
import com.bl.twd.api.error.ErrorCodeHandler;
import com.bl.twd.api.net.ApiConfig;
import com.bl.twd.account.BanManager;
import com.bl.twd.account.UserManager;
import com.bl.twd.common.ToastSupport;
import com.bl.twd.utils.AdUtils;
import com.bl.twd.utils.Base64DES;
import com.bl.twd.utils.CryptoHelper;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import applog.core.print.LogPrinter;

public class ChatApiClient implements ToastSupport {

    /**
     * The send methods append the query fields (c, v, a and sometimes t) directly after this
     * prefix.
     */
    public static final String baseUrl = ApiConfig.host+"/chat/api/";
    private OkHttpClient client;
    /**
     * Each openSocket or openSocketOnUi call overwrites this field, so it refers only to the most
     * recently started stream.
     */
    private EventSource eventSource;

    private static volatile ChatApiClient instance;
    /**
     * Filled from BaseApplication, so it is the application object, which lives as long as the
     * process; it is used to read the local device id.
     */
    Context context;

    private ChatApiClient() {}

    /**
     * Uses double-checked locking on the volatile field, so threads racing on the first call still
     * share a single instance.
     */
    public static ChatApiClient getInstance() {
        if (instance == null) {
            synchronized (ChatApiClient.class) {
                if (instance == null) {
                    instance = new ChatApiClient(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private ChatApiClient(Context context) {
        this.context = context;
    }

    /**
     * 构建基础参数
     */
    @NonNull
    private ParamsInfos buildBaseParams() {
        // The outer object is the request envelope that callers fill with cmd and param, and the
        // inner one becomes its base field.
        ParamsInfos params = new ParamsInfos();
        ParamsInfos base = new ParamsInfos();
        params.base = base;
        base.sha1 = "09ad6f7b007f4f2bab768ee2fba43cd30764ee50";
        base.userid = UserManager.getInstance().userId;
        // A bound device id takes priority over the locally read one, which matches the rule in
        // buildCommonParams.
        String deviceId = UserManager.getInstance().isDeviceBound() ? UserManager.getInstance().boundDeviceId : Utils.getDeviceId(context);
        base.deviceid = deviceId;
        base.thirduid = BaseApplication.getThirdUid();
        // Milliseconds as a string, taken again on every call, so two requests never reuse a built
        // envelope's time.
        base.timestamp = System.currentTimeMillis() + "";
        base.sid = "";
        base.osid = "android";
        base.lg = "zh_hans";
        base.df = Utils.getAppChannel();
        base.version = Utils.getVersionName();
        base.ua = DeviceInfo.getInstance().userAgent;
        base.ap = "wifi";
        base.pid = "tw";
        base.apiVersion = "2";
        base.appId = "andaizzmj";
        base.newFormat = true;
        base.installfrom = BaseApplication.getInstallFrom();
        return params;
    }

    /**
     * Must run before openSocket or openSocketOnUi, because both pass this field to
     * EventSources.createFactory.
     */
    private void ensureClient() {
        if (client == null) {
            client = ApiConfig.getClient();
        }
    }

    /**
     * Posts the already encrypted string as the body. params supplies the content echoed back
     * through onMessage, and infos is the plaintext envelope saved to BanManager when a reply is
     * flagged. If creating the event source throws, the exception is only printed, and the
     * callback gets no call.
     */
    private void openSocket(ParamsInfos params, ChatStreamCallback callback, String url, ParamsInfos infos, String jsonParam) {
        //发送
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParam);
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            eventSource = EventSources.createFactory(client).newEventSource(request, new EventSourceListener() {
                @Override
                public void onClosed(EventSource eventSource) {
                    LogPrinter.log("onClosed");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void onEvent(EventSource eventSource, String id, String type, String text) {
                    LogPrinter.log(text);
                    // Only events whose text begins with a JSON object are looked at; any other
                    // event text is dropped without reaching the callback.
                    if (text.startsWith("{")) {
                        ChatInfo chatInfo = GsonUtils.jsonToBean(text, ChatInfo.class);
                        if (chatInfo != null) {
                            // Three flagged cases are checked in order: message contains
                            // "illegalTexts" and is itself parsed as an IllegalBean; data carries
                            // a non-empty illegal-text list; or code is 417 with the
                            // sensitive-word marker in message and data present. Each one saves
                            // the request, reports "400", cancels the stream and returns, so
                            // onMessage is skipped.
                            if (chatInfo.message != null && chatInfo.message.contains("illegalTexts")) {
                                BanManager.getInstance().saveBlockedParams(GsonUtils.beanToJson(infos));
                                IllegalBean bean = GsonUtils.jsonToBean(chatInfo.message, IllegalBean.class);
                                callback.onIllegal("400", bean.getIllegalTexts(), bean.getResult());
                                eventSource.cancel();
                                return;

                            } else if (chatInfo.data != null && chatInfo.data.getIllegalTexts() != null && !chatInfo.data.getIllegalTexts().isEmpty()) {
                                BanManager.getInstance().saveBlockedParams(GsonUtils.beanToJson(infos));
                                callback.onIllegal("400", chatInfo.data.getIllegalTexts(), chatInfo.message);
                                eventSource.cancel();
                                return;
                            } else if (chatInfo.code == 417) {
                                if (StringUtil.isNotEmpty(chatInfo.message) && chatInfo.message.contains("敏感词")
                                        && chatInfo.data != null) {
                                    BanManager.getInstance().saveBlockedParams(GsonUtils.beanToJson(infos));
                                    callback.onIllegal("400", chatInfo.data.getIllegalTexts(), chatInfo.data.outputContent);
                                    eventSource.cancel();
                                    return;
                                }
                            }
                        }
                        // Runs for every JSON event that is not flagged, including text that fails
                        // to parse into a ChatInfo, and overwrites the stored blocked request.
                        BanManager.getInstance().saveBlockedParams("");
                        // Passes the raw event text rather than the parsed ChatInfo, so the
                        // callback does its own parsing.
                        callback.onMessage(eventSource, params.content, id, text);
                    }
                }

                @Override
                public void onFailure(EventSource eventSource, Throwable t, Response response) {
                    LogPrinter.log("onFailure");
                    if (t != null) {
                        LogPrinter.log("onFailure  " + t.getMessage());
                    }
                    if (response != null) {
                        LogPrinter.log("onFailure  " + response.message());
                    }
                    // Failures go to onError after logging; the throwable and response are not
                    // passed on to the callback.
                    callback.onError();
                }

                @Override
                public void onOpen(EventSource eventSource, Response response) {
                    LogPrinter.log("onOpen");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Variant used by the 9.1-version commands. Each event is re-posted to the activity's UI
     * thread, so the callback and ErrorCodeHandler run there. map is the plaintext request saved
     * when a reply is flagged, and cmd is the command code c given to ErrorCodeHandler.
     */
    private void openSocketOnUi(Activity activity, ParamsInfos params, ChatStreamCallback callback, String url, HashMap<String, Object> map, String jsonParam, String cmd) {
        //发送
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonParam);
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            eventSource = EventSources.createFactory(client).newEventSource(request, new EventSourceListener() {
                @Override
                public void onClosed(@NonNull EventSource eventSource) {
                    LogPrinter.log("onClosed V9");
                    if (callback != null) {
                        callback.onClosed();
                    }
                }

                @Override
                public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String text) {
                    LogPrinter.log(text);
                    activity.runOnUiThread(()->{
                        try {
                            if (text.startsWith("{")) {
                                JSONObject jsonObject = new JSONObject(text);
                                // getString throws JSONException when code or msg is missing; the
                                // catch below then only prints it, and the event is dropped.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Both "0" and "400" count as normal data. For example,
                                // {"code":"400",...} reaches onMessage, not onIllegal.
                                if ("0".equals(code) || "400".equals(code)) {
                                    BanManager.getInstance().saveBlockedParams("");
                                    callback.onMessage(eventSource, params.content, id, text);
                                } else {
                                    // When the handler returns false, the caller gets a plain
                                    // onError and the stream stays open. When it returns true, a
                                    // sensitive-word msg is reported with the illegal texts parsed
                                    // from data, and any other code is passed on as onIllegal with
                                    // the server code and msg. Both true branches cancel the
                                    // stream.
                                    boolean dialog = ErrorCodeHandler.getInstance().handle(activity, cmd, code, null);
                                    if(!dialog){
                                        callback.onError();
                                    }else if (msg.contains("内容包含敏感词")){
                                        BanManager.getInstance().saveBlockedParams(GsonUtils.beanToJson(map));
                                        IllegalBean bean = GsonUtils.jsonToBean(jsonObject.getString("data"), IllegalBean.class);
                                        callback.onIllegal("400", bean.getIllegalTexts(), bean.getResult());
                                        eventSource.cancel();
                                    }else{
                                        callback.onIllegal(code, null, msg);
                                        eventSource.cancel();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
                    LogPrinter.log("onFailure V9");
                    if (t != null) {
                        LogPrinter.log("onFailure V9  " + t.getMessage());
                    }
                    if (response != null) {
                        LogPrinter.log("onFailure V9  " + response.message());
                    }
                    callback.onError();
                }

                @Override
                public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
                    LogPrinter.log("onOpen V9");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses command code 1019 with cmd pseudoMaxBd; c is both the URL command and the second
     * argument to Base64DES.encrypt.
     */
    public void sendPseudoMax(ParamsInfos params, ChatStreamCallback callback) {
        String c = "1019";
        String url = baseUrl + "c=" + c + "&v=4&a=andaizzmj";
        LogPrinter.log(url);
        ParamsInfos infos = buildBaseParams();
        infos.cmd = "pseudoMaxBd";
        infos.param = params;

        // Both the plain JSON and the encrypted body are logged before sending.
        String json = new Gson().toJson(infos);
        String jsonParam = Base64DES.encrypt(json, c);
        LogPrinter.log(json);
        LogPrinter.log(jsonParam);
        ensureClient();
        //发送
        openSocket(params, callback, url, infos, jsonParam);
    }

    /**
     * Same flow as sendPseudoMax, with command code 1020 and cmd pseudoBd.
     */
    public void sendPseudoBd(ParamsInfos params, ChatStreamCallback callback) {
        String c = "1020";
        String url = baseUrl + "c=" + c + "&v=4&a=andaizzmj";
        LogPrinter.log(url);
        ParamsInfos infos = buildBaseParams();
        infos.cmd = "pseudoBd";
        infos.param = params;

        String json = new Gson().toJson(infos);
        String jsonParam = Base64DES.encrypt(json, c);
        LogPrinter.log(json);
        LogPrinter.log(jsonParam);
        ensureClient();
        //发送
        openSocket(params, callback, url, infos, jsonParam);
    }


    /**
     * Builds the flat string base map used by sendEncryptedMagicChat. An empty model, unionid or
     * oaid is sent as "0". Any exception stops filling the map, and the entries added so far are
     * returned.
     */
    @NonNull
    public Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();

        try {
            params.put("userid", UserManager.getInstance().userId);
            String deviceId = UserManager.getInstance().isDeviceBound() ? UserManager.getInstance().boundDeviceId : Utils.getDeviceId(context);
            params.put("deviceid", deviceId);
            params.put("osid", "and");
            params.put("lg", "zh_hans");
            params.put("df", Utils.getAppChannel());
            params.put("version", Utils.getVersionName());
            String model = Build.MODEL;
            params.put("model", TextUtils.isEmpty(model) ? "0" : model);
            params.put("unionid", TextUtils.isEmpty(UserManager.getInstance().unionId) ? "0" : UserManager.getInstance().unionId);
            String oaId = TextUtils.isEmpty(BaseApplication.getInstance().getOaid()) ? "0" : BaseApplication.getInstance().getOaid();
            params.put("oaid", oaId);
            params.put("pid", "aitw");
            // The tracker id is looked up once and cached in ChannelConfig, so later calls reuse
            // the stored value.
            if(StringUtil.isEmpty(ChannelConfig.adTrackerId)){
                ChannelConfig.adTrackerId = AdUtils.getTrackId(BaseApplication.getInstance(), "com.example.aizzmj");
            }
            params.put("adtrackerid", ChannelConfig.adTrackerId);
        } catch (Exception ignored) {
        }
        return params;
    }

    /**
     * 参数与上次被拦截的请求相同时直接提示，不再发送
     */
    public void sendBdStream(ParamsInfos params, ChatStreamCallback callback) {
        // Command code 1012 with cmd bdStream; this is the only send method that checks BanManager
        // before opening a stream.
        String c = "1012";
        String url = baseUrl + "c=" + c + "&v=4&a=andaizzmj";
        LogPrinter.log(url);
        ParamsInfos infos = buildBaseParams();
        infos.cmd = "bdStream";
        infos.param = params;

        String json = new Gson().toJson(infos);
        String jsonParam = Base64DES.encrypt(json, c);
        LogPrinter.log(json);
        LogPrinter.log(jsonParam);

        // Compares the JSON of the new param with the param of the stored blocked request. When
        // they match, it toasts, calls onError and returns without opening a stream. Encryption
        // has already happened by this point, so the check does not save that work.
        if(BanManager.getInstance().isBlocked()){
            //一样的参数
            if(GsonUtils.beanToJson(infos.param).equals(GsonUtils.beanToJson(GsonUtils.jsonToBean(BanManager.getInstance().getBlockedParams(), ParamsInfos.class).param))){
                showToast("请调整文案后重试");
                callback.onError();
                return;
            }
        }
        ensureClient();
        //发送
        openSocket(params, callback, url, infos, jsonParam);
    }

    public void sendMagicChat(ParamsInfos params, ChatStreamCallback callback) {
        // A null plateform leaves base.plateform unset, because sendMagicChatStream only copies
        // non-empty values.
        sendMagicChatStream(params, null, callback);
    }

    public void sendLongText(Activity activity, ParamsInfos params, ChatStreamCallback callback) {
        String c = "14078";
        String version = "9.1";
        // Whole seconds since the epoch; for example, 12,345 ms gives t=12. The same value goes
        // into the URL and into CryptoHelper.encrypt, so the two must come from this single
        // variable.
        long timestamp = System.currentTimeMillis() / 1000L;
        String url = baseUrl + "c=" + c + "&v="+version+"&a=andaizzmj&t=" + timestamp;

        HashMap<String, Object> map = new HashMap<>();
        map.put("cmd", "longTextCont");
        // Base fields come from ApiConfig.getBaseParams rather than buildBaseParams, and only
        // promptId, content and platform are forwarded from params.
        map.put("base", ApiConfig.getBaseParams());

        HashMap param = new HashMap();
        param.put("promptId", params.promptId);
        param.put("content", params.content);
        param.put("platform",params.platform);
        map.put("param", param);

        String json = new Gson().toJson(map);
        String encrypt = CryptoHelper.INSTANCE.encrypt(json, c,"andaizzmj",timestamp+"");

        LogPrinter.log(json);
        LogPrinter.log(encrypt);
        ensureClient();
        //发送
        openSocketOnUi(activity, params,callback, url,map, encrypt, c);
    }


    /**
     * 魔法回话
     */
    public void sendMagicChatStream(ParamsInfos params, String plateform, ChatStreamCallback callback) {
        // Command code 1038 with the Base64DES format; plateform is copied into base only when it
        // is non-empty.
        String c = "1038";
        String url = baseUrl + "c=" + c + "&v=4&a=andaizzmj";
        LogPrinter.log(url);
        ParamsInfos infos = buildBaseParams();
        if (StringUtil.isNotEmpty(plateform)) {
            infos.base.plateform = plateform;
        }
        infos.cmd = "magicChatStream";
        infos.param = params;

        String json = new Gson().toJson(infos);
        String jsonParam = Base64DES.encrypt(json, c);
        LogPrinter.log(json);
        LogPrinter.log(jsonParam);
        ensureClient();
        //发送
        openSocket(params, callback, url, infos, jsonParam);
    }

    /**
     * 魔法回话
     */
    public void sendEncryptedMagicChat(Activity activity, ParamsInfos params, ChatStreamCallback callback) {
        // Version 9.1 of magic chat: lower-case parameter keys, base fields from
        // buildCommonParams, and the same seconds timestamp used in both the URL and CryptoHelper.
        String c = "14038";
        String version = "9.1";
        long timestamp = System.currentTimeMillis() / 1000L;
        String url = baseUrl + "c=" + c + "&v="+version+"&a=andaizzmj&t=" + timestamp;
        LogPrinter.log(url);
        HashMap<String, Object> map = new HashMap<>();
        map.put("cmd", "magicChatStream");
        map.put("base", buildCommonParams());

        HashMap param = new HashMap();
        param.put("promptid", params.promptId);
        param.put("conditionsmap", params.conditionsMap);
        param.put("conditions", params.conditions);
        param.put("content", params.content);
        param.put("plateform", params.plateform);
        param.put("maxoutputwords", null);
        // Online search is always on and deep thinking always off; neither comes from the caller's
        // params.
        param.put("onlinesearch", true);
        param.put("deepthinking", false);
        map.put("param", param);

        String json = new Gson().toJson(map);
        String encrypt = CryptoHelper.INSTANCE.encrypt(json, c,"andaizzmj",timestamp+"");

        LogPrinter.log(json);
        LogPrinter.log(encrypt);
        ensureClient();
        //发送
        openSocketOnUi(activity, params,callback, url, map, encrypt, c);
    }

    /**
     * Cancels the latest stream first, then every call dispatched by the client, which includes
     * requests that did not come through this class if they share that client.
     */
    public void cancelRequests() {
        // 取消当前的流式请求
        if (eventSource != null) {
            eventSource.cancel();
        }
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
