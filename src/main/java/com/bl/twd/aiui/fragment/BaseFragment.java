package com.bl.twd.aiui.fragment;

import androidx.fragment.app.Fragment;

import com.bl.twd.aiui.dialog.LoadingDialog;

/** A fragment with the loading dialog. */
public class BaseFragment extends Fragment {

    private LoadingDialog loadingDialog;

    public void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext(), msg);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
