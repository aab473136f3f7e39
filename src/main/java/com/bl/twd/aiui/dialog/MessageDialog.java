/*
 * Forwards every argument unchanged to ConfirmDialog.show, so a null cancel text likewise leaves
 * only a confirm button.
 */
package com.bl.twd.aiui.dialog;

import android.content.Context;

public class MessageDialog {

    public static void show(Context context, String title, String message, String confirmText, String cancelText,
                            ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog.show(context, title, message, confirmText, cancelText, listener);
    }
}
