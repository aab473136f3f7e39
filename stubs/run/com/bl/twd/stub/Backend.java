/*
 * Serves the app's HTTP calls from an in-process MockWebServer: start creates it once per JVM,
 * loads backend.json through reset and publishes its base URL in the twd.api.host property.
 * dispatch is synchronized, so requests read and change the shared data object one at a time. It
 * sends /files/ paths a fixed body, and /chat/api/ paths to chat, which decrypts the Base64 body
 * with an MD5-derived key (DES when no t parameter is given, otherwise AES) and answers with
 * server-sent events. It sends /biz/api/c= paths to biz, which switches on the command and records
 * it in calls; the decrypted chat request is kept in lastChat. Thrown errors become a 500 carrying
 * the exception text, and other paths get a 404, while an unknown command still gets HTTP 200 with
 * code 404 in its JSON.
 */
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
    private String base;

    /** The server's state, loaded from backend.json; tests may change it. */
    public JSONObject data;
    /** The last chat request, decrypted, and its command code. */
    public JSONObject lastChat;
    public String lastChatCode;
    /** Each biz request served, as "cmd param". */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Starts the one server of this JVM (once) and points the app's host setting at it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
            instance.reset();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(instance);
            server.start();
            String url = server.url("/").toString();
            instance.base = url.substring(0, url.length() - 1);
            System.setProperty("twd.api.host", instance.base);
        }
        return instance;
    }

    /** Reloads the data file, dropping every change. */
    public void reset() throws Exception {
        calls.clear();
        try (InputStream in = Backend.class.getResourceAsStream("backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            if (path.startsWith("/files/")) {   // a finished work's video
                return new MockResponse().setBody("video of " + path);
            }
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
        calls.add(cmd + " " + param);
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
            case "10003": // ban state; a user with none is listed with none
                return out.put("users", data.has("banStatus") ? new JSONArray().put(new JSONObject().put("status", data.getString("banStatus"))) : new JSONArray());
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
            case "13203": { // a work's assets, or those of a script
                JSONObject work = work(param.optString("workId"));
                JSONObject from = work != null ? work : new JSONObject(data.getJSONObject("scriptAssets").toString());
                return out.put("assets", from.getJSONArray("assets")).put("otherAssets", from.getJSONArray("otherAssets"))
                        .putOpt("name", work != null ? work.getString("taskName") : null);
            }
            case "13204": { // draw one asset
                String name = param.getString("assetName");
                if (data.getJSONArray("failAssets").toString().contains("\"" + name + "\"")) {
                    return new JSONObject().put("code", "500").put("msg", name + "生成失败");
                }
                return out.put("img", this.base + "/img/" + name.hashCode() + ".png");
            }
            case "13205": { // save a work
                JSONObject work = work(param.optString("workId"));
                if (work == null) { // a new work goes first, under an id that no work holds
                    JSONArray old = data.getJSONArray("works");
                    work = new JSONObject().put("createTime", "2026-12-16 12:00").put("coverUrl", "");
                    data.put("works", new JSONArray().put(work));
                    int last = 0;
                    for (int i = 0; i < old.length(); i++) {
                        data.getJSONArray("works").put(old.get(i));
                        last = Math.max(last, Integer.parseInt(old.getJSONObject(i).getString("workId").substring(1)));
                    }
                    work.put("workId", "w" + (last + 1));
                }
                work.put("taskName", param.getString("name")).put("assets", param.getJSONArray("assets"))
                        .put("otherAssets", param.getJSONArray("otherAssets")).put("status", 2).put("editStatus", 2).put("polls", data.getInt("storyboardPolls"));
                return out.put("workId", work.getString("workId"));
            }
            case "13206": { // delete a saved asset
                for (int i = 0; i < data.getJSONArray("works").length(); i++) {
                    JSONObject work = data.getJSONArray("works").getJSONObject(i);
                    for (String list : new String[]{"assets", "otherAssets"}) {
                        JSONArray assets = work.getJSONArray(list);
                        for (int j = 0; j < assets.length(); j++) {
                            if (assets.getJSONObject(j).getString("id").equals(param.getString("assetId"))) {
                                assets.remove(j);
                                return out;
                            }
                        }
                    }
                }
                return new JSONObject().put("code", "404").put("msg", "资产不存在");
            }
            case "13207": { // storyboards: none until the work's polls run out
                JSONObject work = work(param.getString("workId"));
                JSONArray storyboards = new JSONArray();
                if (work.getInt("polls") > 0) {
                    work.put("polls", work.getInt("polls") - 1);
                } else {
                    for (String list : new String[]{"assets", "otherAssets"}) {
                        for (int j = 0; j < work.getJSONArray(list).length(); j++) {
                            storyboards.put(new JSONObject().put("desc", "分镜" + (storyboards.length() + 1) + "：" + work.getJSONArray(list).getJSONObject(j).getString("assetName")));
                        }
                    }
                }
                return out.put("storyboards", storyboards);
            }
            case "13208": { // a work's status, one step further each time until done (4)
                JSONObject work = work(param.getString("workId"));
                out.put("data", new JSONObject().put("status", work.getInt("editStatus")));
                work.put("editStatus", Math.min(4, work.getInt("editStatus") + 1));
                return out;
            }
            case "13201": { // a page of works
                JSONArray works = data.getJSONArray("works");
                JSONArray records = new JSONArray();
                int size = param.getInt("size");
                for (int i = (param.getInt("page") - 1) * size; i < Math.min(works.length(), param.getInt("page") * size); i++) {
                    records.put(works.get(i));
                }
                return out.put("data", new JSONObject().put("records", records));
            }
            case "13202": { // delete a work
                JSONArray works = data.getJSONArray("works");
                works.remove(index(works, param.getString("workId")));
                return out;
            }
            case "13226": // an unfinished mission?
                return out.put("data", new JSONObject().put("existsMission", data.get("existsMission")));
            case "1302": // comic categories
                return out.put("data", new JSONObject().put("types", data.getJSONArray("categories")));
            case "13209": { // music
                JSONArray music = new JSONArray(data.getJSONArray("music").toString());
                for (int i = 0; i < music.length(); i++) {
                    music.getJSONObject(i).put("url", this.base + music.getJSONObject(i).getString("url"));
                }
                return out.put("music", music);
            }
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

    private static int index(JSONArray works, String workId) throws Exception {
        for (int i = 0; i < works.length(); i++) {
            if (works.getJSONObject(i).getString("workId").equals(workId)) {
                return i;
            }
        }
        return -1;
    }

    private JSONObject work(String workId) throws Exception {
        int i = index(data.getJSONArray("works"), workId);
        return i < 0 ? null : data.getJSONArray("works").getJSONObject(i);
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
