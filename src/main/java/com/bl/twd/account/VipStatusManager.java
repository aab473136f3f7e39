/*
 * Reports VIP only when the stored user's vipStatus is exactly "1"; null or any other value is not
 * VIP.
 */
package com.bl.twd.account;

public class VipStatusManager {

    private static final VipStatusManager INSTANCE = new VipStatusManager();

    public static VipStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return "1".equals(UserManager.getInstance().vipStatus);
    }
}
