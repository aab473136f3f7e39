package com.bl.twd.utils;

import org.json.JSONObject;

/** The analytics user profile: the properties last set for this user. */
public class GravityEngineHelper {

    private static final GravityEngineHelper INSTANCE = new GravityEngineHelper();
    private JSONObject userProperties = new JSONObject();

    public static GravityEngineHelper getInstance() {
        return INSTANCE;
    }

    public void user_set(JSONObject properties) {
        userProperties = properties;
    }
}
