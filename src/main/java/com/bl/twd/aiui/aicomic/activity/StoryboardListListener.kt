/*
 * Drives polling for the storyboard list: each reply is parsed by the activity, a non-empty list
 * ends polling and refills storyboardList, and an empty list or a failed request re-posts
 * storyboardListPoller on mainHandler after 5000 ms.
 */
package com.bl.twd.aiui.aicomic.activity

import com.bl.twd.api.callback.BizCallBackListener

/**
 * 分镜列表轮询监听器：当拉取到非空分镜列表时停止轮询，显示分镜；
 * 列表为空时等待5秒继续下一次轮询。
 */
internal class StoryboardListListener(
    private val activity: AiComicCreateActivity
) : BizCallBackListener {
    override fun onSuccess(data: String?) {
        val list = activity.parseStoryboardList(data)
        if (list.isNotEmpty()) {
            // Removing pending callbacks keeps an already queued poll from firing again.
            activity.storyboardListPoller?.let { activity.mainHandler.removeCallbacks(it) }
            activity.dismissLoading()
            activity.storyboardList.clear()
            activity.storyboardList.addAll(list)
            activity.storyboardAdapter?.notifyDataSetChanged()
        } else {
            activity.storyboardListPoller?.let { activity.mainHandler.postDelayed(it, 5000) }
        }
    }
    override fun onFailed(error: String?) {
        activity.storyboardListPoller?.let { activity.mainHandler.postDelayed(it, 5000) }
    }
}
