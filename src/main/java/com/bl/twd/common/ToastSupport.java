package com.bl.twd.common;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.BaseApplication;

/** Gives a class a toast without a Context of its own. */
public interface ToastSupport {

    default void showToast(String msg) {
        ToastUtil.show(BaseApplication.getInstance(), msg);
    }
}
