/*
 * Shows a two-column grid of asset items in a RecyclerView, with the list built from a fixed
 * in-code set of four entries. The tab string passed to newInstance is stored in the arguments and
 * read in onLazyLoad, where it decides whether all entries or only the first two are shown.
 * onViewCreated must run before onLazyLoad, because it sets up the list that onLazyLoad fills.
 * Each item's delete action asks for confirmation before passing the item name on.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AssetGridAdapter
import com.bl.twd.aiui.aicomic.adapter.AssetGridItem
import com.bl.twd.aiui.aicomic.adapter.GridSpacingItemDecoration
import com.bl.twd.ui.dialog.msg.MsgBox
import com.hjq.toast.u3007o08u30078888

class AiComicAssetGridFragment : LazyLoadFragment() {
    /**
     * Assigned in onViewCreated; reading it before then throws, as it is lateinit.
     */
    private lateinit var rvList: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_comic_library_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList = view.findViewById(R.id.rv_list)
        rvList.layoutManager = GridLayoutManager(requireContext(), 2)
        if (rvList.itemDecorationCount == 0) {
            // Converts dp to pixels, truncating: at density 2.0 this gives 16px side spacing and
            // 20px top spacing.
            val spacing = (8 * resources.displayMetrics.density).toInt()
            val topSpacing = (10 * resources.displayMetrics.density).toInt()
            rvList.addItemDecoration(GridSpacingItemDecoration(2, spacing, includeEdge = true, topSpacing))
        }
    }

    override fun onLazyLoad() {
        // A missing argument becomes an empty string, which takes the two-item branch below.
        val tab = arguments?.getString(ARG_TAB).orEmpty()
        val items = listOf(
            AssetGridItem(name = "异世大陆-第12集", date = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", date = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", date = "2026.12.23"),
            AssetGridItem(name = "异世大陆-第12集", date = "2026.12.23")
        )

        // Tabs other than "全部" show only the first two items
        val data = if (tab == "全部") items else items.take(2)
        // Each onLazyLoad call replaces the adapter rather than updating the existing one.
        rvList.adapter = AssetGridAdapter(
            items = data,
            showMenu = true,
            onDeleteClick = { item ->
                val activityContext = activity ?: return@AssetGridAdapter
                MsgBox.showConfirm(
                    context = activityContext,
                    title = "提示",
                    msg = "删除文件会连同角色、道具、场景、视频素材一起删除!",
                    okText = "确认删除",
                    cancelText = "暂不删除"
                ) {
                    u3007o08u30078888.O8("删除：${item.name}")
                }
            }
        )
    }

    companion object {
        private const val ARG_TAB = "arg_tab"

        fun newInstance(tab: String): AiComicAssetGridFragment {
            return AiComicAssetGridFragment().apply {
                // Keeping the tab in arguments lets it survive when the framework recreates the
                // fragment.
                arguments = Bundle().apply { putString(ARG_TAB, tab) }
            }
        }
    }
}
