/*
 * Marks the asset with status 4, then updates and persists the list; instead of hiding loading and
 * showing the message, it hands a BatchGenerateFailureInfo built from code and msg to the supplied
 * callback.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset

/**
 * 资产生成回调：更新资产状态并上报失败信息。
 */
internal class AssetFinishCallback(
    private val asset: ComicAsset,
    private val activity: AiComicCreateActivity,
    private val assets: List<ComicAsset>,
    private val callback: (AiComicCreateActivity.BatchGenerateFailureInfo) -> Unit
) : (String?, String?) -> Unit {
    override fun invoke(code: String?, msg: String?) {
        asset.status = 4
        AiComicCreateActivity.updateAssetList(activity, assets, asset)
        AiComicCreateActivity.persistAssets(activity, asset, assets)
        callback(AiComicCreateActivity.buildFailureInfo(activity, asset, code, msg))
    }
}
