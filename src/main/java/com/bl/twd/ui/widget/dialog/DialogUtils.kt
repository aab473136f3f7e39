/*
 * Shows a ConfirmDialog on an Activity, routing its cancel and confirm buttons to the two given
 * lambdas.
 */
package com.bl.twd.ui.widget.dialog

import android.app.Activity
import com.bl.twd.aiui.dialog.ConfirmDialog

object DialogUtils {
    fun showConfirmDialog(activity: Activity, title: String, message: String, confirmText: String, cancelText: String,
                          onConfirm: () -> Unit, onCancel: () -> Unit) {
        // The dialog that show returns is not kept here, so callers cannot dismiss it through this
        // helper.
        ConfirmDialog.show(activity, title, message, confirmText, cancelText, object : ConfirmDialog.ConfirmListener {
            override fun onDialogCancel() = onCancel()
            override fun onDialogConfirm() = onConfirm()
        })
    }
}
