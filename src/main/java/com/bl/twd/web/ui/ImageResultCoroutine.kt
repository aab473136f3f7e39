/*
 * Shows a loading message, then hands the activity's pending file path callback a one-element
 * array holding the chosen file's URI, clears that callback and resets the chooser.
 */
package com.bl.twd.web.ui

import java.io.File

class ImageResultCoroutine(private val activity: WebViewActivity, private val file: File?, private val fallbackFile: File?) {
    fun process() {
        activity.showLoading("图片处理中...")
        // file takes precedence; fallbackFile is delivered only when file is null.
        if (file != null) {
                activity.filePathCallback?.onReceiveValue(arrayOf(activity.fileToUri(file)))
                // With the callback cleared, later safe calls on it do nothing, so this result is
                // delivered only once.
                activity.setFilePathCallback(null)
                activity.resetChooser(true)

        } else {
            activity.filePathCallback?.onReceiveValue(arrayOf(activity.fileToUri( fallbackFile)))
            activity.setFilePathCallback(null)
            activity.resetChooser(true)
        }
    }
}
