/*
 * Handles the deleteAsset reply: on success it removes the asset at the captured index and
 * refreshes the asset adapter, and on failure it hides the loading state and shows any non-empty
 * error.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.api.callback.BizCallBackListener
import com.bl.twd.network.bean.ComicAsset
import com.hjq.toast.u3007o08u30078888

internal class AssetDeleteListener(
    private val assets: MutableList<ComicAsset>,
    private val index: Int,
    private val activity: AiComicCreateActivity
) : BizCallBackListener {
    override fun onSuccess(data: String?) {
        assets.removeAt(index)
        AiComicCreateActivity.getAssetAdapter(activity)?.notifyDataSetChanged()
        u3007o08u30078888.O8("\u5220\u9664\u6210\u529f")
    }

    override fun onFailed(error: String?) {
        activity.dismissLoading()
        if (!error.isNullOrEmpty()) {
            u3007o08u30078888.O8(error)
        }
    }
}
