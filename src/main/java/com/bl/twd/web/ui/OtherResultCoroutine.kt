package com.bl.twd.web.ui

import android.net.Uri
import android.webkit.ValueCallback
import java.io.File

class OtherResultCoroutine(
        private val activity: WebViewActivity,
        private val file: File?,
        private val file1: File?
) {
    fun process() {
        activity.showLoading("图片处理中...")

            // file wins over file1; file1 is delivered only when file is null.
            if (file != null) {
                val typeCallback: ValueCallback<Array<Uri>?>? = activity.filePathCallback as ValueCallback<Array<Uri>?>?
                typeCallback?.onReceiveValue( arrayOf(activity.fileToUri(file) ))

                // Drop the callback after answering, because a WebView file request must receive
                // exactly one result.
                activity.setFilePathCallback(null)
                activity.resetChooser(true)

            } else {
                val typeCallback1: ValueCallback<Array<Uri>?>? = activity.filePathCallback as ValueCallback<Array<Uri>?>?
                typeCallback1?.onReceiveValue( arrayOf(activity.fileToUri(file1) ))

                activity.setFilePathCallback(null)
                activity.resetChooser(true)
            }


    }
}
