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
        ImmersionBar.with(this).〇OO80o(getBinding().toolbarLayout.titleBar).O0O80088(true).〇〇o(true).O00OO88();
        setupToolbar();
        setToolbarTitle("消耗记录");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuse a fragment already registered under this tag, for example after the activity is
        // recreated, so a second copy is not created. The tag must match the one passed to the
        // transaction below.
        recordsFragment = (ExpendRecordsFragment) fragmentManager.findFragmentByTag("ExpendRecordsFragment");
        if (null == recordsFragment) {
            recordsFragment = new ExpendRecordsFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.OO888o〇(R.id.content_fl, recordsFragment, "ExpendRecordsFragment");
        transaction.〇o08〇8888();
    }
}
