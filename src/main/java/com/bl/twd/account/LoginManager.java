package com.bl.twd.account;

import com.xiaomi.gamecenter.appjoint.MiCommplatform;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The online customer service needs the platform account to be signed in. */
    public boolean isServiceAvailable() {
        return MiCommplatform.getInstance().getLoginInfo() != null;
    }
}
