/*
 * Builds its content in code instead of from a layout, so getLayoutId stays unused and ButterKnife
 * finds nothing to bind.
 */
package com.bl.twd.aiui.activity;

import android.widget.Button;

import com.bl.twd.account.UserManager;
import com.bl.twd.api.BizApiClient;
import com.bl.twd.api.callback.BizCallBackListener;
import com.bl.twd.event.RefreshEvent;
import com.hwangjr.rxbus.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the sign-in service: one button asks the server for a user (10001), keeps it,
 * tells the pages through the "refresh" event "userinfo" and closes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected android.view.View createContentView() {
        Button login = new Button(this);
        login.setText("登录");
        login.setOnClickListener(v -> login());
        return login;
    }

    /**
     * Nothing is set up here: the button and its listener are made in createContentView.
     */
    @Override
    protected void initView() {
    }

    private void login() {
        // showLoading reuses the page's one dialog, so repeated taps only update its message.
        showLoading("登录中...");
        BizApiClient.request(this, "10001", "{}", new BizCallBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply without a "user" object goes to the failure path below, which hides
                    // loading and shows the message.
                    UserManager.getInstance().setUser(new JSONObject(result).getJSONObject("user"));
                } catch (JSONException e) {
                    onFailed(e.getMessage());
                    return;
                }
                // Loading is not hidden before finish; BaseActivity.onDestroy closes it.
                RxBus.get().post("refresh", new RefreshEvent("userinfo"));
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }
}
