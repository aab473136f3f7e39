/*
 * Removes one asset from the shared list, either locally when its id is empty or through a
 * deleteAsset request whose success callback does the removal.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.api.BizApiClient
import com.bl.twd.network.bean.ComicAsset
import java.util.HashMap

/** 资产删除：本地未保存直接移除，已保存则调用删除接口。 */
internal class AssetDeleteAction(
    private val asset: ComicAsset,
    private val assets: MutableList<ComicAsset>,
    private val index: Int,
    private val activity: AiComicCreateActivity
) : () -> Unit {
    override fun invoke() {
        if (asset.id.isEmpty()) {
            assets.removeAt(index)
            AiComicCreateActivity.getAssetAdapter(activity)?.notifyDataSetChanged()
            return
        }
        val params = HashMap<String, Any>()
        params["assetId"] = asset.id
        params["cmd"] = "deleteAsset"
        // The entry stays in the list until AssetDeleteListener.onSuccess removes it at the same
        // captured index.
        BizApiClient.request(activity, "13206", params, AssetDeleteListener(assets, index, activity))
    }
}
