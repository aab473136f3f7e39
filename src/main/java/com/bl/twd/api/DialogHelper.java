/*
 * A shared instance passes each code and message to ErrorCodeHandler.showCodeDialog. extra is not
 * forwarded, and the handler's known-code result is dropped, so callers cannot tell an unknown
 * code.
 */
package com.bl.twd.api;

import android.content.Context;

import com.bl.twd.api.error.ErrorCodeHandler;

/** A code's dialog, shown by the one code-dialog handler. */
public class DialogHelper {

    private static final DialogHelper INSTANCE = new DialogHelper();

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void showDialog(Context context, String code, String message, Object extra) {
        ErrorCodeHandler.getInstance().showCodeDialog(context, code, message);
    }
}
