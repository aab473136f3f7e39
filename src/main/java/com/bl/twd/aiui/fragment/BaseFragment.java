package com.bl.twd.aiui.fragment;

import androidx.fragment.app.Fragment;

import com.bl.twd.aiui.activity.BaseActivity;

/** A fragment of a BaseActivity page, sharing the page's loading dialog. */
public class BaseFragment extends Fragment {

    public void showLoadingDialog(String msg) {
        ((BaseActivity) requireActivity()).showLoading(msg);
    }

    public void dismissLoadingDialog() {
        ((BaseActivity) requireActivity()).hideLoading();
    }
}
