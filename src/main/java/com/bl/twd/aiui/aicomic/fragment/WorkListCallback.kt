/*
 * Handles the response to a work-list request. Page type 1 means a refresh; any other type means a
 * load-more. Parsed records go into the fragment's adapter, and the refresh layout's pending
 * refresh or load-more is closed. If a load-more fails or cannot be parsed, the fragment's page
 * counter is stepped back, never below 1, so that page can be requested again. The empty state is
 * re-checked on every path that gets past the attachment check.
 */
package com.bl.twd.aiui.aicomic.fragment

import com.bl.twd.network.bean.BaseDataResultBean
import com.bl.twd.network.bean.BaseNetBean
import com.bl.twd.network.bean.WorkTaskBean
import com.bl.twd.api.callback.BizCallBackListener
import com.bl.twd.utils.GsonUtils

class WorkListCallback internal constructor(
    private val pageType: Int,
    private val fragment: AiComicWorksFragment
) : BizCallBackListener {
    override fun onFailed(info: String?) {
        if (pageType == 1) {
            // The flag is cleared before the isAdded check, so it is reset even when the fragment
            // is no longer attached.
            fragment.isLoading = false
        }
        if (!fragment.isAdded) return
        if (pageType == 1) {
            fragment.smartRefreshLayout.finishRefresh(false)
        } else {
            fragment.pages = (fragment.pages - 1).coerceAtLeast(1)
            fragment.smartRefreshLayout.finishLoadMore(false)
        }
        fragment.updateEmptyState()
        if (!info.isNullOrEmpty()) {
            fragment.showToast(info)
        }
    }

    override fun onSuccess(result: String?) {
        if (pageType == 1) {
            fragment.isLoading = false
        }
        if (!fragment.isAdded) return
        try {
            val baseNetBean = GsonUtils.buildGson().fromJson<BaseNetBean<BaseDataResultBean<WorkTaskBean>>>(
                result,
                WorkListResultTypeToken().type
            )
            val response = baseNetBean?.data
            val list = response?.records ?: emptyList()
            if (pageType == 1) {
                fragment.workAdapter.setNewInstance(list.toMutableList())
                fragment.smartRefreshLayout.finishRefresh(true)
                // A first page shorter than 10 records, for example 7, means there are no more
                // pages, so load-more is disabled.
                fragment.smartRefreshLayout.setNoMoreData(list.size < 10)
            } else {
                if (list.isEmpty()) {
                    // An empty load-more page means the page just requested held nothing, so the
                    // counter goes back one: 3 becomes 2, while 1 stays 1.
                    fragment.pages = (fragment.pages - 1).coerceAtLeast(1)
                    fragment.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    fragment.workAdapter.addData(list)
                    if (list.size < 10) {
                        fragment.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        fragment.smartRefreshLayout.finishLoadMore(true)
                    }
                }
            }
            fragment.updateEmptyState()
        } catch (e: Exception) {
            if (pageType == 1) {
                fragment.smartRefreshLayout.finishRefresh(false)
            } else {
                fragment.pages = (fragment.pages - 1).coerceAtLeast(1)
                fragment.smartRefreshLayout.finishLoadMore(false)
            }
            fragment.updateEmptyState()
            fragment.showToast("获取作品列表失败")
        }
    }
}
