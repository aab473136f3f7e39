/*
 * Shows one tab's BGM list in a RecyclerView, taking its rows from a Callback found on the parent
 * fragment or, failing that, the activity. The host must call onVisibleToUser after the view
 * exists to trigger the first load. Until then, notifyDataChanged does nothing and updateKeyword
 * only stores the keyword. Each load goes through refreshList, which asks the callback for this
 * tab's rows filtered by the keyword, passes them to the adapter and toggles the empty view. Row
 * clicks go back through the adapter's lambdas to the same callback.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.FragmentTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.adapter.AiComicBgmAdapter

/**
 * 单个 Tab 的 BGM 列表页面。
 *
 * 每个 Tab 一个 Fragment 实例，列表数据通过 [Callback.provideItems] 获取。
 */
class AiComicBgmListFragment : Fragment() {

    /** 由父 Fragment 或 Activity 实现的交互回调。 */
    interface Callback {
        fun provideItems(tabIndex: Int, keyword: String): List<AiComicBgmAdapter.BgmUiItem>
        fun onToggleFavorite(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onSelectItem(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onUseItem(uiItem: AiComicBgmAdapter.BgmUiItem)
        fun onPlayItem(uiItem: AiComicBgmAdapter.BgmUiItem)
    }

    companion object {
        private const val ARG_TAB_INDEX = "arg_tab_index"
        /**
         * The tab index is kept in the arguments Bundle so that onCreate can read it back when the
         * fragment is recreated.
         */
        fun newInstance(tabIndex: Int): AiComicBgmListFragment = AiComicBgmListFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TAB_INDEX, tabIndex) }
        }
    }

    private var tabIndex: Int = 0
    /**
     * Set once by onVisibleToUser and never cleared, so refreshes happen only after the first
     * load.
     */
    private var loaded = false
    private var keyword: String = ""

    private lateinit var rvMusic: RecyclerView
    private lateinit var tvEmpty: TextView

    private var callback: Callback? = null

    private val adapter: AiComicBgmAdapter by lazy {
        AiComicBgmAdapter(
            onFavoriteClick = { item -> callback?.onToggleFavorite(item) },
            onSelectClick = { item -> callback?.onSelectItem(item) },
            onUseClick = { item -> callback?.onUseItem(item) },
            onPlayClick = { item -> callback?.onPlayItem(item) }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that implements Callback takes precedence. If neither the parent nor
        // the activity implements it, callback stays null and every list loads empty.
        callback = (parentFragment as? Callback) ?: (activity as? Callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabIndex = arguments?.getInt(ARG_TAB_INDEX, 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_ai_comic_bgm_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMusic = view.findViewById(R.id.rv_music)
        tvEmpty = view.findViewById(R.id.tv_empty)
        rvMusic.layoutManager = LinearLayoutManager(requireContext())
        rvMusic.adapter = adapter
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /** 已加载时刷新当前列表展示 */
    fun notifyDataChanged() {
        if (!loaded) return
        refreshList()
    }

    /** 更新搜索关键词，已加载时刷新 */
    fun updateKeyword(newKeyword: String) {
        // The keyword is stored even before loading, so the first load already applies it.
        keyword = newKeyword
        if (!loaded) return
        refreshList()
    }

    /** 首次调用时懒加载列表 */
    fun onVisibleToUser() {
        // refreshList writes to tvEmpty, which is only set in onViewCreated, so this must not run
        // before the view is created.
        if (!loaded) {
            loaded = true
            refreshList()
        }
    }

    private fun refreshList() {
        // A null callback gives an empty list. For example, zero rows shows tvEmpty, and three
        // rows hides it.
        val items = callback?.provideItems(tabIndex, keyword).orEmpty()
        adapter.setItems(items)
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
