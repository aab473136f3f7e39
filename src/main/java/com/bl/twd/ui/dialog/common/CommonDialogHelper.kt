/*
 * Shows a ConfirmDialog with a fixed cancel label. Cancelling does nothing, and confirming runs
 * the given lambda.
 */
package com.bl.twd.ui.dialog.common

import android.content.Context
import com.bl.twd.aiui.dialog.ConfirmDialog

object CommonDialogHelper {
    fun showConfirmDialog(context: Context, title: String, message: String, confirmText: String, onConfirm: () -> Unit) {
        ConfirmDialog.show(context, title, message, confirmText, "取消", object : ConfirmDialog.ConfirmListener {
            override fun onDialogCancel() {}
            // Runs the lambda from the dialog's confirm callback, once per press.
            override fun onDialogConfirm() = onConfirm()
        })
    }
}
