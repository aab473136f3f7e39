/*
 * Shows a loading message, then passes the activity's pending file path callback a one-element
 * array with the chosen file's URI, clears the callback and resets the chooser; delivery is
 * skipped if the callback is already null.
 */
package com.bl.twd.web.ui

import java.io.File

class OtherResultCoroutine(
        private val activity: WebViewActivity,
        private val file: File?,
        private val fallbackFile: File?
) {
    fun process() {
        activity.showLoading("图片处理中...")

            // file wins over fallbackFile; fallbackFile is delivered only when file is null.
            if (file != null) {
                activity.filePathCallback?.onReceiveValue( arrayOf(activity.fileToUri(file) ))

                // Nulling the callback turns later safe calls on it into no-ops, so a request gets
                // one result.
                activity.setFilePathCallback(null)
                activity.resetChooser(true)

            } else {
                activity.filePathCallback?.onReceiveValue( arrayOf(activity.fileToUri(fallbackFile) ))

                activity.setFilePathCallback(null)
                activity.resetChooser(true)
            }


    }
}
