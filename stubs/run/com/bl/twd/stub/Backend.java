package com.bl.twd.stub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, on loopback: answers the biz requests from backend.json beside this
 * file and keeps changes in memory. Tests and the start command point ApiConfig.host at it.
 */
public class Backend extends Dispatcher {

    private static Backend instance;

    /** The server's state, loaded from backend.json; tests may change it. */
    public JSONObject data;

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
