package com.bl.twd.web.ui

import android.net.Uri
import android.webkit.ValueCallback
import java.io.File

class ImageResultCoroutine(private val activity: WebViewActivity, private val file: File?, private val file1: File?) {
    fun process() {
        activity.showLoading("图片处理中...")
        // file takes precedence; file1 is delivered only when file is null.
        if (file != null) {
                val typeCallback: ValueCallback<Array<Uri>?>? = activity.filePathCallback as ValueCallback<Array<Uri>?>?
                typeCallback?.onReceiveValue(arrayOf(activity.fileToUri(file)))
                // Cleared right after delivery so the WebView file request is answered only once.
                activity.setFilePathCallback(null)
                activity.resetChooser(true)

        } else {
            val typeCallback1: ValueCallback<Array<Uri>?>? = activity.filePathCallback as ValueCallback<Array<Uri>?>?
            typeCallback1?.onReceiveValue(arrayOf(activity.fileToUri( file1)))
            activity.setFilePathCallback(null)
            activity.resetChooser(true)
        }
    }
}
