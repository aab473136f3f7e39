package com.hjq.toast;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.BaseApplication;

/** Stand-in for the Toaster library's toast class (not served): O8(text) shows a short toast. */
public class u3007o08u30078888 {

    public static void O8(Object text) {
        ToastUtil.show(BaseApplication.getInstance(), String.valueOf(text));
    }
}
