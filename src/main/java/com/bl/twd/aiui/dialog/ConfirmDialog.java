/*
 * Builds and shows a standard alert dialog whose buttons call back into a ConfirmListener, and
 * returns the shown dialog. The listener is called on confirm without a null check, so it must not
 * be null.
 */
package com.bl.twd.aiui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The one confirm dialog: a title, a message, a confirm and a cancel button. */
public class ConfirmDialog {

    public static AlertDialog show(Context context, String title, String message, String confirmText,
                                   String cancelText, ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirmText, (d, w) -> listener.onDialogConfirm());
        // A null cancelText leaves only the confirm button, so onDialogCancel is then never
        // reached from a button.
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, (d, w) -> listener.onDialogCancel());
        }
        return builder.show();
    }

    public interface ConfirmListener {
        void onDialogCancel();

        void onDialogConfirm();
    }
}
