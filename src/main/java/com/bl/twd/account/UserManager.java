/*
 * Holds one user record for the whole app: getInstance loads the JSON saved under "user" on its
 * first call, setUser copies every field out of a server record and saves the record back, and the
 * checks read those fields. userId is a static field, so it can be read without calling
 * getInstance.
 */
package com.bl.twd.account;

import com.bl.twd.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user, as the server last sent it; kept across starts. */
public class UserManager {

    private static UserManager instance;

    public static String userId;
    public String sid;
    public String uid;
    public String nickName;
    public String userName;
    public String account;
    public String avatarUrl;
    public String vipStatus;
    public String vipEndTime;
    public String unionId;
    public String boundDeviceId;
    private int coins;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
            try {
                instance.setUser(new JSONObject((String) SPUtils.get("user", "{}")));
            } catch (JSONException e) {
                // Saved JSON that does not parse is replaced by an empty record, which setUser
                // also writes back, so the user is then signed out.
                instance.setUser(new JSONObject());
            }
        }
        return instance;
    }

    /** Takes the server's user record (an empty one signs out) and keeps it. */
    public void setUser(JSONObject user) {
        userId = text(user, "userId");
        sid = text(user, "sid");
        uid = text(user, "uid");
        nickName = text(user, "nickName");
        userName = text(user, "userName");
        account = text(user, "account");
        avatarUrl = text(user, "avatarUrl");
        vipStatus = text(user, "vipStatus");
        vipEndTime = text(user, "vipEndTime");
        unionId = text(user, "unionId");
        boundDeviceId = text(user, "boundDeviceId");
        // Missing or non-numeric coins give 0.
        coins = user.optInt("coins");
        SPUtils.put("user", user.toString());
    }

    private static String text(JSONObject o, String key) {
        // A missing key or a JSON null gives null rather than the text "null"; any other value
        // comes back as text, so 5 gives "5".
        return o.isNull(key) ? null : o.optString(key);
    }

    public boolean isLogin() {
        return userId != null && !userId.isEmpty();
    }

    /** The account is bound to a device whose id it uses. */
    public boolean isDeviceBound() {
        return boundDeviceId != null && !boundDeviceId.isEmpty();
    }

    public int getCoins() {
        return coins;
    }
}
