package com.bl.twd.account;

import com.bl.twd.manager.bean.BanInfo;
import com.bl.twd.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The users' ban records and the last refused request's parameters, kept across starts. */
public class BanManager {

    private static final BanManager INSTANCE = new BanManager();

    public static BanManager getInstance() {
        return INSTANCE;
    }

    /** The ban check is on in this build. */
    public boolean isEnabled() {
        return true;
    }

    private JSONObject records() {
        try {
            return new JSONObject((String) SPUtils.get("ban_records", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The parameters of the last request refused for its content ("" once one passes). */
    public void saveBlockedParams(String params) {
        SPUtils.put("blocked_params", params);
    }

    public boolean isBlocked() {
        return !getBlockedParams().isEmpty();
    }

    public String getBlockedParams() {
        return (String) SPUtils.get("blocked_params", "");
    }

    public BanInfo getBanInfo(String userId) {
        String state = records().optString(String.valueOf(userId), null);
        return state == null ? null : new BanInfo(state);
    }

    public void saveBanRecord(String userId, String state) {
        try {
            SPUtils.put("ban_records", records().put(String.valueOf(userId), state).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clearBanRecord(String userId) {
        JSONObject records = records();
        records.remove(String.valueOf(userId));
        SPUtils.put("ban_records", records.toString());
    }
}
