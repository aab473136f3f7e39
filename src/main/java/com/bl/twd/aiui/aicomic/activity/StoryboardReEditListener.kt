/*
 * Polls storyboard status after a re-edit: status 4 stops storyboardStatusPoller and starts
 * loading the storyboards, while any other status, a parse error or a request failure re-posts the
 * poller after 5000 ms.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.api.callback.BizCallBackListener
import org.json.JSONObject

/**
 * 重新编辑后轮询分镜状态的监听器：
 * - status=4：停止轮询，加载分镜；
 * - 否则5秒后再次轮询。
 */
internal class StoryboardReEditListener(
    private val activity: AiComicCreateActivity
) : BizCallBackListener {
    override fun onSuccess(data: String?) {
        try {
            // Reads fields from a nested data object when it is a JSON object, otherwise from the
            // top-level object; a null reply parses as an empty object, so status defaults to 0.
            val json = JSONObject(data ?: "{}").let { if (it.has("data")) it.optJSONObject("data") ?: it else it }
            val status = json.optInt("status", 0)
            if (status == 4) {
                activity.storyboardStatusPoller?.let { activity.mainHandler.removeCallbacks(it) }
                activity.showLoading("\u6b63\u5728\u52a0\u8f7d\u5206\u955c...")
                activity.fetchStoryboards()
            } else {
                activity.storyboardStatusPoller?.let { activity.mainHandler.postDelayed(it, 5000) }
            }
        } catch (e: Exception) {
            activity.storyboardStatusPoller?.let { activity.mainHandler.postDelayed(it, 5000) }
        }
    }
    override fun onFailed(error: String?) {
        activity.storyboardStatusPoller?.let { activity.mainHandler.postDelayed(it, 5000) }
    }
}
