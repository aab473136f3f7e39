/*
 * Hosts the consumption-record screen: initView styles the status bar against the toolbar's title
 * bar, sets the title, then puts a single ExpendRecordsFragment into content_fl.
 */
package com.bl.twd.aiui.activity.main;

import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.fragment.ExpendRecordsFragment;
import com.bl.twd.databinding.ExpendRecordBinding;
import com.gyf.immersionbar.ImmersionBar;

public class ExpendRecordActivity extends BaseVBActivity<ExpendRecordBinding> {

    LinearLayout contentLl;
    private ExpendRecordsFragment recordsFragment;

    @Override
    protected void initView() {
        ImmersionBar.with(this).titleBar(getBinding().toolbarLayout.titleBar).statusBarDarkFont(true).keyboardEnable(true).init();
        setupToolbar();
        setToolbarTitle("消耗记录");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing a fragment the manager already holds under this tag avoids creating a second
        // instance; the same tag is passed to replace so the next lookup finds it.
        recordsFragment = (ExpendRecordsFragment) fragmentManager.findFragmentByTag("ExpendRecordsFragment");
        if (null == recordsFragment) {
            recordsFragment = new ExpendRecordsFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_fl, recordsFragment, "ExpendRecordsFragment");
        transaction.commit();
    }
}
