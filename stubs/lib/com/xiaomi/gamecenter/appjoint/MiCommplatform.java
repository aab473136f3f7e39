package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

/**
 * Plain stand-in for the Xiaomi sign-in service: miLogin signs the given session in at once and answers
 * through finishLoginProcess with the success code -3007.
 */
public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private MiAccountInfo loginInfo;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public MiAccountInfo getLoginInfo() {
        return loginInfo;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener, int mode, String type, String sessionId) {
        loginInfo = new MiAccountInfo(sessionId);
        listener.finishLoginProcess(-3007, loginInfo);
    }
}
