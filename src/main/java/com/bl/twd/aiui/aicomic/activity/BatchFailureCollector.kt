/*
 * Receives each failure from a batch generation run, appends it to the shared failures list and
 * calls generateAssets again with the same shared IntRef counters; unlike GenerateStep it does not
 * advance index itself.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.network.bean.ComicAsset
import kotlin.jvm.internal.Ref

/**
 * 批量生成失败收集器：记录失败信息并继续推进生成流程。
 */
internal class BatchFailureCollector(
    private val failures: MutableList<AiComicCreateActivity.BatchGenerateFailureInfo>,
    private val count: Ref.IntRef,
    private val assets: List<ComicAsset>,
    private val activity: AiComicCreateActivity,
    private val index: Ref.IntRef,
    private val name: String
) : (AiComicCreateActivity.BatchGenerateFailureInfo) -> Unit {
    override fun invoke(failure: AiComicCreateActivity.BatchGenerateFailureInfo) {
        failures.add(failure)
        AiComicCreateActivity.generateAssets(count, assets, activity, index, failures, name)
    }
}
