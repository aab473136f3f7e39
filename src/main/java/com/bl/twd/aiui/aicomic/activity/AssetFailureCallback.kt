/*
 * Sets one asset's status to 4, updates and persists the list through the activity, hides loading,
 * and shows the message if present.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import com.hjq.toast.u3007o08u30078888

/**
 * 资产生成结果回调：更新资产状态、关闭加载态并提示返回信息。
 */
internal class AssetFailureCallback(
    private val asset: ComicAsset,
    private val activity: AiComicCreateActivity,
    private val assets: List<ComicAsset>
) : (String?, String?) -> Unit {
    override fun invoke(code: String?, msg: String?) {
        // Set first so both the list update and the persist see status 4.
        asset.status = 4
        AiComicCreateActivity.updateAssetList(activity, assets, asset)
        AiComicCreateActivity.persistAssets(activity, asset, assets)
        activity.dismissLoading()
        if (!msg.isNullOrEmpty()) {
            u3007o08u30078888.O8(msg)
        }
    }
}
