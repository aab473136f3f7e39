/*
 * Captures the activity, two asset lists and a name, and passes them to
 * AiComicCreateActivity.saveAssets when invoked as a () -> Unit.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset

/**
 * 保存资产任务：将两组资产与名称交给 Activity 处理。
 */
internal class AssetSaveTask(
    private val activity: AiComicCreateActivity,
    private val assets: List<ComicAsset>,
    private val otherAssets: List<ComicAsset>,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        AiComicCreateActivity.saveAssets(activity, assets, otherAssets, name)
    }
}
