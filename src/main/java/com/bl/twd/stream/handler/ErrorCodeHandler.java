package com.bl.twd.stream.handler;

import android.app.Activity;

/** A page's code dialog, keyed "code_scene", shown by the one code-dialog handler. */
public class ErrorCodeHandler {

    private static final ErrorCodeHandler INSTANCE = new ErrorCodeHandler();

    public static ErrorCodeHandler getInstance() {
        return INSTANCE;
    }

    public boolean handle(Activity activity, String codeKey, String message, Object extra) {
        return com.bl.twd.api.error.ErrorCodeHandler.getInstance().showCodeDialog(activity, codeKey.split("_")[0], message);
    }
}
