package com.bl.twd.utils;

import com.bl.twd.account.UserManager;

/** The signed-in user's VIP state (from the server's user record) and the show-feedback flag. */
public class CommonSetting {

    private static final CommonSetting INSTANCE = new CommonSetting();

    public static CommonSetting instance() {
        return INSTANCE;
    }

    /** "1" VIP, "0" expired, "-1" never VIP; empty when unknown. */
    public String getVipStatus() {
        return UserManager.getInstance().vipStatus;
    }

    public String getVipEndTime() {
        return UserManager.getInstance().vipEndTime;
    }

    public void setIsShowFeedBack(boolean show) {
        SPUtils.put("isShowFeedBack", show);
    }

    public boolean getIsShowFeedBack() {
        return (Boolean) SPUtils.get("isShowFeedBack", false);
    }
}
