package com.bl.twd.stub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's server and its chat model, on loopback: answers the biz requests from
 * backend.json beside this file, keeping changes in memory, and streams chat answers made from the
 * decrypted request's own fields. Tests and the start command point ApiConfig.host at it.
 */
public class Backend extends Dispatcher {

    private static Backend instance;

    /** The server's state, loaded from backend.json; tests may change it. */
    public JSONObject data;
    /** The last chat request, decrypted, and its command code. */
    public JSONObject lastChat;
    public String lastChatCode;

    /** Starts the one server of this JVM (once) and points the app's host setting at it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(instance);
            server.start();
            String url = server.url("/").toString();
            System.setProperty("twd.api.host", url.substring(0, url.length() - 1));
        }
        return instance;
    }

    /** Reloads the data file, dropping every change. */
    public void reset() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            if (path.startsWith("/chat/api/")) {
                return chat(path.substring("/chat/api/".length()), request.getBody().readUtf8());
            }
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            if (path.startsWith("/biz/api/c=")) {
                return json(biz(path.substring("/biz/api/c=".length()), body.getJSONObject("base"), body.optJSONObject("param")));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private JSONObject biz(String cmd, JSONObject base, JSONObject param) throws Exception {
        JSONObject out = new JSONObject().put("code", "0");
        switch (cmd) {
            case "1031": { // report coins spent
                int coins = Integer.parseInt(param.getString("coins"));
                if (compareVersions(base.optString("version"), data.getString("minVersion")) < 0) {
                    return out.put("status", "100027").put("descinfo", "版本过低");
                }
                if (coins > data.getInt("coins")) {
                    return out.put("status", "1").put("descinfo", "积分不足");
                }
                data.put("coins", data.getInt("coins") - coins);
                data.getJSONArray("records").put(new JSONObject().put("coins", coins).put("descinfo", param.getString("descinfo")));
                return out.put("status", "0").put("descinfo", "已消耗" + coins + "积分");
            }
            case "1032": // expense records
                return out.put("records", data.getJSONArray("records"));
            case "10001": // sign in
            case "10002": // the user again, VIP state included
                return out.put("user", data.getJSONObject("user"));
            case "10003": // ban state
                return out.put("users", new JSONArray().put(new JSONObject().put("status", data.getString("banStatus"))));
            case "10407": // auto-renew bills
                return out.put("data", data.getJSONArray("bills"));
            case "10408": { // cancel one bill
                JSONArray bills = data.getJSONArray("bills");
                for (int i = 0; i < bills.length(); i++) {
                    if (bills.getJSONObject(i).getString("id").equals(param.getString("ids"))) {
                        bills.getJSONObject(i).put("status", "0");
                        return out;
                    }
                }
                return new JSONObject().put("code", "1").put("msg", "no bill " + param.getString("ids"));
            }
            case "10409": // VIP products of a page
                return out.put("data", data.getJSONArray("products").getJSONArray(param.getInt("type")));
            default:
                return new JSONObject().put("code", "404").put("msg", "unknown cmd " + cmd);
        }
    }

    /** Decrypts as Base64DES (c) or CryptoHelper (c, a, t) encrypt, then streams the answer as SSE events. */
    private MockResponse chat(String query, String body) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : query.split("&")) {
            q.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String c = q.get("c");
        boolean timed = q.containsKey("t");
        byte[] md5 = MessageDigest.getInstance("MD5").digest((timed ? c + q.get("a") + q.get("t") : c).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(timed ? "AES/ECB/PKCS5Padding" : "DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(timed ? md5 : Arrays.copyOf(md5, 8), timed ? "AES" : "DES"));
        lastChatCode = c;
        lastChat = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8));
        JSONObject param = lastChat.getJSONObject("param");
        JSONObject conditions = param.optJSONObject(param.has("conditionsmap") ? "conditionsmap" : "conditionsMap");
        StringBuilder input = new StringBuilder(param.optString("content"));
        List<String> chunks = new ArrayList<>();
        if (conditions != null) {
            chunks.add("《" + conditions.optString("theme") + "》\n");
            chunks.add("风格：" + conditions.optString("style") + "\n");
            chunks.add("情节：" + conditions.optString("plot") + "\n");
            chunks.add("（约" + conditions.optString("word") + "字）");
            for (Iterator<String> it = conditions.keys(); it.hasNext(); ) {
                input.append(conditions.optString(it.next()));
            }
        } else {
            chunks.add("回复：" + param.optString("content"));
        }
        StringBuilder events = new StringBuilder();
        JSONArray flagged = new JSONArray();
        JSONArray sensitive = data.getJSONArray("sensitiveWords");
        for (int i = 0; i < sensitive.length(); i++) {
            if (input.indexOf(sensitive.getString(i)) >= 0) {
                flagged.put(sensitive.getString(i));
            }
        }
        if (input.length() == 0) {
            event(events, new JSONObject().put("code", "100400").put("msg", "参数错误"));
        } else if (flagged.length() > 0) {
            event(events, new JSONObject().put("code", "200305").put("msg", "内容包含敏感词")
                    .put("data", new JSONObject().put("illegalTexts", flagged).put("result", "请修改后重试")));
        } else if (data.getInt("writeTrials") <= 0) {
            event(events, new JSONObject().put("code", "200303").put("msg", "写作试用次数用尽"));
        } else {
            data.put("writeTrials", data.getInt("writeTrials") - 1);
            for (String chunk : chunks) {
                event(events, new JSONObject().put("code", "0").put("msg", "ok").put("data", chunk));
            }
        }
        return new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(events.toString());
    }

    private static void event(StringBuilder events, JSONObject event) {
        events.append("data: ").append(event).append("\n\n");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static MockResponse json(JSONObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }
}
