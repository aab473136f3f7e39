/*
 * Wraps AiComicCreateActivity.retryGenerate with a fixed index and JSON object so it can run later
 * as a () -> Unit.
 */
package com.bl.twd.aiui.aicomic.activity

import org.json.JSONObject

/** 携带索引与 JSON 数据调用 Activity 的 retryGenerate。 */
internal class RetryGenerateTask(
    private val activity: AiComicCreateActivity,
    private val index: Int,
    private val obj: JSONObject
) : () -> Unit {
    override fun invoke() {
        AiComicCreateActivity.retryGenerate(activity, index, obj)
    }
}
