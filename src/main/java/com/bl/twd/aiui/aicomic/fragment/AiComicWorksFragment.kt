/*
 * Lists the user's works page by page from request 13201 in a refreshable list and routes taps on
 * a row to a menu, a failure reason, re-editing or a file download. loadPage records the page it
 * asks for in pages. It hands WorkListCallback a mode of 1 for the first page or 2 for any later
 * page, together with this fragment, so the callback can reach the public workAdapter, isLoading
 * and updateEmptyState. Deleting a work goes through a confirm dialog and request 13202, then
 * removes the row locally.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicWorkRVAdapter
import com.bl.twd.aiui.activity.mine.HelpActivity
import com.bl.twd.aiui.dialog.ConfirmDialog
import com.bl.twd.aiui.fragment.BaseFragment
import com.bl.twd.api.BizApiClient
import com.bl.twd.api.callback.BizCallBackListener
import com.bl.twd.api.net.ApiConfig
import com.bl.twd.network.bean.WorkTaskBean
import com.bl.twd.ui.widget.dialog.DialogUtils
import com.hjq.toast.u3007o08u30078888
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/** The user's works (13201), 10 a page, with refresh and load-more, and a menu per work. */
class AiComicWorksFragment : BaseFragment() {

    /**
     * Assigned in onCreateView. The refresh and load-more listeners are attached there before the
     * first load.
     */
    lateinit var smartRefreshLayout: SmartRefreshLayout
    val workAdapter = AiComicWorkRVAdapter()
    /**
     * Guards only first-page loads; load-more requests do not check it.
     */
    var isLoading = false
    /**
     * Holds the last page requested, not the last page received; load-more asks for the page after
     * it.
     */
    var pages = 1
    private lateinit var emptyView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ai_comic_works, container, false)
        smartRefreshLayout = view.findViewById(R.id.refresh_layout)
        emptyView = view.findViewById(R.id.tv_empty)
        view.findViewById<RecyclerView>(R.id.rv_works).apply { layoutManager = LinearLayoutManager(context); adapter = workAdapter }
        smartRefreshLayout.setOnRefreshListener { loadPage(1) }
        smartRefreshLayout.setOnLoadMoreListener { loadPage(pages + 1) }
        workAdapter.setOnItemChildClickListener { _, v, position ->
            val bean = workAdapter.getItem(position)
            when (v.id) {
                R.id.iv_more -> showMenu(position, bean)
                // A status of 0 shows why the work failed; any other status reopens the work for
                // editing.
                R.id.err_tv -> if (bean.status == 0) showReason(bean) else editWork(position, bean)
                R.id.tvWorkDownLoad -> download(bean)
            }
        }
        loadPage(1)
        return view
    }

    private fun loadPage(page: Int) {
        // Example: pull-to-refresh calls loadPage(1), which returns at once if isLoading is
        // already true. Loading more after page 3 calls loadPage(4), which sets pages to 4 and
        // passes mode 2 without checking isLoading.
        if (page == 1) {
            if (isLoading) return
            isLoading = true
        }
        pages = page
        // The JSON body is built by hand with a fixed page size of 10.
        BizApiClient.request(requireContext(), "13201", "{\"page\":$page,\"size\":10}", WorkListCallback(if (page == 1) 1 else 2, this))
    }

    fun updateEmptyState() {
        // Shown only when the adapter holds no works, so it must be called again after any change
        // to the adapter's data.
        emptyView.visibility = if (workAdapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    fun showToast(msg: String) = u3007o08u30078888.O8(msg)

    /** A finished work is previewed (mode 2); any other is opened in detail (mode 1). */
    private fun showMenu(position: Int, bean: WorkTaskBean) {
        val mode = if (bean.status == 1) 2 else 1
        // The three entries map to which values 0, 1 and 2, which are passed to
        // WorkItemActionHandler along with the mode and the row's position.
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(if (mode == 1) "查看详情" else "预览", "编辑", "删除")) { _, which ->
                WorkItemActionHandler(mode, this, bean, position).invoke(which)
            }.show()
    }

    private fun showReason(bean: WorkTaskBean) =
        ConfirmDialog.show(requireContext(), "失败原因", bean.reason ?: "未知原因", "知道了", null, object : ConfirmDialog.ConfirmListener {
            override fun onDialogCancel() {}
            override fun onDialogConfirm() {}
        })

    /**
     * Detail and edit both open the create screen for the same work id; only the re-edit flag
     * tells them apart.
     */
    private fun openCreate(bean: WorkTaskBean, reEdit: Boolean) = startActivity(Intent(requireContext(), AiComicCreateActivity::class.java)
        .putExtra(AiComicCreateActivity.EXTRA_WORK_ID, bean.workId).putExtra(AiComicCreateActivity.EXTRA_RE_EDIT, reEdit))

    fun openWorkDetail(bean: WorkTaskBean) = openCreate(bean, false)

    fun editWork(position: Int, bean: WorkTaskBean) = openCreate(bean, true)

    /**
     * The page URL is the API host followed by the work's file path, and a missing task name
     * becomes an empty title.
     */
    fun previewWork(bean: WorkTaskBean) = HelpActivity.start(requireContext(), bean.taskName.orEmpty(), ApiConfig.host + bean.fileUrl)

    fun deleteWork(position: Int, bean: WorkTaskBean) {
        DialogUtils.showConfirmDialog(requireActivity(), "提示", "确定删除该作品吗？", "删除", "取消", onConfirm = {
            BizApiClient.request(requireContext(), "13202", "{\"workId\":\"${bean.workId}\"}", object : BizCallBackListener {
                override fun onSuccess(result: String?) {
                    // Removes the row by its item, then updates the empty view so that deleting
                    // the last work reveals it.
                    workAdapter.remove(bean)
                    updateEmptyState()
                }

                // A null failure message is shown as empty text.
                override fun onFailed(msg: String?) = showToast(msg.orEmpty())
            })
        }, onCancel = NoOpAction)
    }

    /** Saves the finished work's file in the app's movies folder. */
    private fun download(bean: WorkTaskBean) {
        // The file is named after the work id, so downloading the same work again overwrites the
        // earlier file.
        val file = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "${bean.workId}.mp4")
        ApiConfig.getClient().newCall(Request.Builder().url(ApiConfig.host + bean.fileUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = showToast("下载失败")

            override fun onResponse(call: Call, response: Response) {
                // A reply outside the 2xx range shows the failure text and writes nothing.
                if (!response.isSuccessful) return showToast("下载失败")
                // use closes the file stream once the whole body is copied, even if copying
                // throws.
                file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                showToast("已保存到" + file.path)
            }
        })
    }
}
