/*
 * Advances the batch to the next asset: increments the shared index and re-enters generateAssets
 * with the same count, assets, failures list and name.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import kotlin.jvm.internal.Ref

/**
 * 单个资产的生成步骤：将当前索引推进并触发下一个资产处理。
 */
internal class GenerateStep(
    private val index: Ref.IntRef,
    private val count: Ref.IntRef,
    private val assets: List<ComicAsset>,
    private val activity: AiComicCreateActivity,
    private val failures: MutableList<AiComicCreateActivity.BatchGenerateFailureInfo>,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        // The IntRef is shared, so the increment is visible to the next generateAssets call.
        index.element++
        AiComicCreateActivity.generateAssets(count, assets, activity, index, failures, name)
    }
}
