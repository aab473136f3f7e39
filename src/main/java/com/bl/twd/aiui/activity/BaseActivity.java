/*
 * Subclasses supply either a layout id or a whole content view; the loading dialog is built on
 * first use and reused after that.
 */
package com.bl.twd.aiui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.aiui.dialog.LoadingDialog;
import com.bl.twd.utils.Utils;

import butterknife.ButterKnife;

/** Sets the content, binds ButterKnife, then calls initView(); holds the loading dialog, toast and status bar. */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after setContentView because ButterKnife looks views up in the content just
        // set, and initView runs last so it already sees the bound fields.
        setContentView(createContentView());
        ButterKnife.bind(this);
        initView();
    }

    protected View createContentView() {
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    protected int getLayoutId() {
        // 0 is no layout, so a subclass must override either this or createContentView, since
        // inflating resource 0 fails.
        return 0;
    }

    protected abstract void initView();

    public void initTitleBar(View titleBar) {
        Utils.setStatusBar(this, titleBar);
    }

    public void showLoading(String msg) {
        // The first call builds the dialog; later calls only change its message.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.showDialog();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the page.
        hideLoading();
        super.onDestroy();
    }
}
