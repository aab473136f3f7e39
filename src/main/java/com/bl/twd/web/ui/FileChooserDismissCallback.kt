/*
 * Reacts to the bottom dialog closing: if a file choice is still pending, the activity's file path
 * callback receives null, the callback is cleared and the chooser is reset, ending that request.
 */
package com.bl.twd.web.ui

import com.cgfay.camera.utils.o8u30070u3007_2
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

// 文件选择对话框关闭回调
class FileChooserDismissCallback(private val activity: WebViewActivity) : DialogLifecycleCallback<BottomDialog?>() {
    override fun onDismiss(dialog: BottomDialog?) {
        super.onDismiss(dialog)
        if (activity.isFileChooserPending() ) {
            activity.filePathCallback?.onReceiveValue(null)
            activity.setFilePathCallback(null)
            activity.resetChooser(true)
            o8u30070u3007_2.Oo("onDismiss-----", "mFilePathCallback = null")
        }
    }
}
