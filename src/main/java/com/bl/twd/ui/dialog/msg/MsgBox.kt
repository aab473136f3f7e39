/*
 * Forwards a confirm box to DialogUtils with a no-op cancel.
 */
package com.bl.twd.ui.dialog.msg

import android.content.Context
import com.bl.twd.ui.widget.dialog.DialogUtils
import android.app.Activity

object MsgBox {
    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException.
     */
    fun showConfirm(context: Context, title: String, msg: String, okText: String, cancelText: String, onOk: () -> Unit) =
        DialogUtils.showConfirmDialog(context as Activity, title, msg, okText, cancelText, onConfirm = onOk, onCancel = {})
}
