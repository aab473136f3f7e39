/*
 * Shows a plain Dialog whose whole content is a single padded TextView holding the message.
 * setMessage can change that text while the dialog is showing.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** The one loading dialog: a message while work runs. */
public class LoadingDialog extends Dialog {

    private final TextView messageTv;

    public LoadingDialog(Context context, String message) {
        super(context);
        messageTv = new TextView(context);
        messageTv.setPadding(60, 40, 60, 40);
        messageTv.setText(message);
        setContentView(messageTv);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    public void showDialog() {
        // Calling this again while the dialog is visible does nothing.
        if (!isShowing()) {
            show();
        }
    }
}
