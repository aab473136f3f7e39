package com.bl.twd.api.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.utils.Utils;

/**
 * The one code-dialog handler: the server codes the app knows, each with its dialog and action. One code
 * dialog shows at a time on a page.
 */
public class ErrorCodeHandler {

    /** The input holds sensitive words: known, and shown by the page itself. */
    public static final String SENSITIVE = "200305";
    private static final ErrorCodeHandler INSTANCE = new ErrorCodeHandler();
    private AlertDialog showing;
    private Context showingOn;

    public static ErrorCodeHandler getInstance() {
        return INSTANCE;
    }

    /** Handles the server code of a request (cmd); false when the code is not one the app knows. */
    public boolean handle(Activity activity, String cmd, String code, Object extra) {
        return showCodeDialog(activity, code, null);
    }

    /** Shows the dialog of a known code, with the given message or the code's own; false for an unknown code. */
    public boolean showCodeDialog(Context context, String code, String message) {
        String text;
        String action;
        Runnable onAction;
        switch (code) {
            case "200300":
                text = "您尚未登录，请先登录!";
                action = "去登录";
                onAction = () -> Utils.goLogin(context);
                break;
            case "200303":
                text = "试用次数已用尽，开通会员继续使用";
                action = "开通会员";
                onAction = () -> Utils.goVipCenter(context, 0);
                break;
            case SENSITIVE:
                return true;
            default:
                return false;
        }
        if (showing == null || !showing.isShowing() || showingOn != context) {
            showingOn = context;
            showing = ConfirmDialog.show(context, "提示", message == null ? text : message, action, "取消",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onDialogCancel() {
                        }

                        @Override
                        public void onDialogConfirm() {
                            onAction.run();
                        }
                    });
        }
        return true;
    }
}
