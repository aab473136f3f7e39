/*
 * Asks the server for the user's ban state with command 10003 and an empty JSON object. The reply
 * is parsed into a BanBean, and the first user's status is filed under UserManager.userId. The raw
 * reply text then goes on to the caller's listener.
 */
package com.bl.twd.api;

import com.bl.twd.BaseApplication;
import com.bl.twd.account.BanManager;
import com.bl.twd.account.UserManager;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.network.bean.BanBean;
import com.bl.twd.utils.GsonUtils;

/** The user's ban state (10003); the state is kept in BanManager's records before the listener hears it. */
public class BanApi {

    public void getBanInfo(BizCallBackListener listener) {
        BizApiClient.request(BaseApplication.getInstance(), "10003", "{}", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                BanBean bean = GsonUtils.jsonToBean(result, BanBean.class);
                // A reply that does not parse gives a null bean, and an empty users list skips the
                // record too; the listener still gets the raw text.
                if (bean != null && bean.getUsers() != null && !bean.getUsers().isEmpty()) {
                    BanManager.getInstance().saveBanRecord(UserManager.userId, bean.getUsers().get(0).getStatus());
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(String msg) {
                // Failures are only passed on, and no ban record is written.
                listener.onFailed(msg);
            }
        });
    }
}
