/*
 * Builds the AI comic home screen: a banner, a horizontal row of category tabs, a ViewPager2 of
 * per-category pages, and an entry for creating a comic. onCreateView inflates the layout once,
 * and initView sizes the spacers, loads images, links the tab list and the pager, then requests
 * the categories. Tab clicks move the pager, and pager changes mark and scroll the tab, so both
 * stay on the same index. The create entry checks login, asks the server whether a mission exists,
 * and then opens either the create screen or the works screen.
 */
package com.bl.twd.aiui.aicomic.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bl.twd.R
import com.bl.twd.aiui.aicomic.activity.AiComicCreateActivity
import com.bl.twd.aiui.aicomic.activity.AiComicWorksActivity
import com.bl.twd.aiui.aicomic.adapter.ComicCategoryAdapter
import com.bl.twd.aiui.aicomic.adapter.ComicTabAdapter
import com.bl.twd.aiui.fragment.BaseFragment
import com.bl.twd.api.BizApiClient
import com.bl.twd.api.DialogHelper
import com.bl.twd.api.callback.BizCallBackListener
import com.bl.twd.network.bean.CategoryTypeResponse
import com.bl.twd.network.bean.ComicCategory
import com.bl.twd.ui.widget.dialog.DialogUtils
import com.bl.twd.account.UserManager
import com.bl.twd.utils.GsonUtils
import com.bl.twd.utils.Utils
import com.bumptech.glide.Glide
import com.hjq.toast.u3007o08u30078888
import org.json.JSONObject

class AiComicFragment : BaseFragment() {

    /**
     * Kept across onCreateView calls, so inflation and all of initView run only once per fragment
     * instance.
     */
    private var rootView: View? = null
    private lateinit var ivBanner: ImageView
    private lateinit var rvCategories: RecyclerView
    private lateinit var vpComics: ViewPager2
    private var tabAdapter: ComicTabAdapter? = null
    private var categoryAdapter: ComicCategoryAdapter? = null
    /**
     * Handed to ComicTabAdapter in setupCategoryTab; loadCategories clears and refills this same
     * list, then notifies the tab adapter.
     */
    private val categoryList = mutableListOf<ComicCategory>()

    companion object {
        private const val BANNER_HEIGHT_DP = 213
        private const val CONTENT_TOP_RADIUS_DP = 17
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ai_comic, container, false)
            initView()
        }
        return rootView
    }

    private fun initView() {
        val view = rootView ?: return
        // 状态栏高度占位
        val statusBarSpacer = view.findViewById<View>(R.id.status_bar_view)
        val lp = statusBarSpacer.layoutParams
        // The spacer takes the status bar height, so the content starts below the status bar.
        lp.height = Utils.getStatusBarHeight(requireContext())
        statusBarSpacer.layoutParams = lp

        // Banner 占位高度 = 213dp - 状态栏高度 - 顶部圆角(17dp)
        val spacer = view.findViewById<View>(R.id.banner_spacer)
        val density = resources.displayMetrics.density
        // Each dp value is truncated to int before the subtraction. Example at density 3.0 with a
        // 72px status bar: 639 - 72 - 51 = 516px.
        val bannerHeightPx = (BANNER_HEIGHT_DP * density).toInt() - Utils.getStatusBarHeight(requireContext()) - (CONTENT_TOP_RADIUS_DP * density).toInt()
        // If the status bar leaves no room, the spacer keeps the height set in the layout.
        if (bannerHeightPx > 0) {
            val lpBanner = spacer.layoutParams
            lpBanner.height = bannerHeightPx
            spacer.layoutParams = lpBanner
        }

        ivBanner = view.findViewById(R.id.iv_banner)
        rvCategories = view.findViewById(R.id.rv_categories)
        vpComics = view.findViewById(R.id.vp_comics)

        Glide.with(this)
            .load("https://cdn.example/wx/tuiwen/res/shared/s8bca42n2dbj.png")
            .into(ivBanner)

        val ivCreateStartBg = view.findViewById<ImageView>(R.id.iv_create_start_bg)
        val ivCreateStartIcon = view.findViewById<ImageView>(R.id.iv_create_start_icon)
        val layoutCreateStart = view.findViewById<View>(R.id.layout_create_start)
        Glide.with(this)
            .load("https://cdn.example/wx/tuiwen/res/shared/l31zpmpj0oksbj.png")
            .into(ivCreateStartBg)
        Glide.with(this)
            .load("https://cdn.example/wx/tuiwen/res/shared/yeitahv0afvideo.png")
            .into(ivCreateStartIcon)
        layoutCreateStart.setOnClickListener {
            handleCreateComicClick()
        }

        // Both adapters must exist before loadCategories, because its callback updates them
        // through safe calls and would silently drop the data if they were still null.
        setupCategoryTab()
        setupViewPager()
        loadCategories()
    }

    private fun handleCreateComicClick() {
        // Users who are not logged in get a dialog and return here, so no request is sent.
        if (!UserManager.getInstance().isLogin()) {
            DialogHelper.getInstance().showDialog(
                requireContext(),
                "200300",
                "您尚未登录，请先登录!",
                null
            )
            return
        }

        showLoadingDialog("请稍后...")
        val params = HashMap<String, Any>()
        BizApiClient.postRequest(
            requireActivity(),
            "13226",
            params,
            object : BizCallBackListener {
                override fun onSuccess(data: String?) {
                    // The reply can arrive after the fragment is detached, when requireContext and
                    // requireActivity would throw, so the callback returns early.
                    if (!isAdded) return
                    dismissLoadingDialog()
                    if (hasUnfinishedMission(data)) {
                        showContinueCreationDialog()
                    } else {
                        startCreatePage()
                    }
                }

                override fun onFailed(msg: String?) {
                    if (!isAdded) return
                    dismissLoadingDialog()
                    // A failed check is handled like having no mission, so the user still reaches
                    // the create screen.
                    startCreatePage()
                }
            }
        )
    }

    /**
     * Reads existsMission at the top level and inside a nested data object, and either one being
     * true counts. For {"data":{"existsMission":1}} the top value is false and the nested one is
     * true, so the result is true. Blank or malformed input yields false.
     */
    private fun hasUnfinishedMission(data: String?): Boolean {
        if (data.isNullOrBlank()) return false

        return try {
            val root = JSONObject(data)
            val topExists = root.opt("existsMission").toBooleanValue()
            val nestedData = root.opt("data") as? JSONObject
            val nestedExists = nestedData?.opt("existsMission").toBooleanValue()
            topExists || nestedExists
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Booleans pass through unchanged. Numbers are truncated, then compared with 1, so 1.9 gives
     * true and 2 gives false. Strings count only as "1" or "true" in any case. Null and any other
     * type give false.
     */
    private fun Any?.toBooleanValue(): Boolean {
        return when (this) {
            is Boolean -> this
            is Number -> this.toInt() == 1
            is String -> this == "1" || this.equals("true", ignoreCase = true)
            else -> false
        }
    }

    /**
     * Confirm opens the create activity; cancel opens the works activity.
     */
    private fun showContinueCreationDialog() {
        DialogUtils.showConfirmDialog(
            requireActivity(),
            "提示",
            "您有未完成的漫剧，是否继续创作？",
            "继续创作",
            "开始创作",
            onConfirm = { startCreatePage() },
            onCancel = { startWorkPage() }
        )
    }

    private fun startCreatePage() {
        // Dialog clicks or callbacks may land after detach; without this check requireContext
        // would throw.
        if (!isAdded) return
        startActivity(Intent(requireContext(), AiComicCreateActivity::class.java))
    }

    private fun startWorkPage() {
        if (!isAdded) return
        AiComicWorksActivity.start(requireContext())
    }

    private fun setupViewPager() {
        categoryAdapter = ComicCategoryAdapter(this)
        vpComics.adapter = categoryAdapter
        // Keeps one page on each side of the current page built.
        vpComics.offscreenPageLimit = 1

        vpComics.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Fires for swipes and also for the setCurrentItem call made by a tab click, so the
            // tab selection follows either path.
            override fun onPageSelected(position: Int) {
                // 滑动 ViewPager 时同步更新分类标签选中状态
                tabAdapter?.setSelectedPosition(position)
                rvCategories.smoothScrollToPosition(position)
            }
        })
    }

    private fun loadCategories() {
        val params = HashMap<String, Any>()
        BizApiClient.postJsonRequest(
            requireActivity(),
            "1302",
            GsonUtils.beanToJson(params),
            object : BizCallBackListener {
                override fun onSuccess(data: String?) {
                    // On an empty reply or a detached fragment nothing changes, and any earlier
                    // list stays.
                    if (data.isNullOrEmpty() || !isAdded) return
                    try {
                        val response = GsonUtils.jsonToBean(data, CategoryTypeResponse::class.java)
                            ?: return
                        // A missing data or types field leaves the current tabs and pages as they
                        // are. An empty types list empties the tabs and passes an empty list to
                        // the page adapter.
                        response.data?.types?.let { categories ->
                            categoryList.clear()
                            categoryList.addAll(categories)
                            tabAdapter?.notifyDataSetChanged()
                            categoryAdapter?.setCategories(categories)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFailed(error: String?) {
                    // Logged even when detached. The message is passed to u3007o08u30078888.O8
                    // only when the fragment is attached and the message is non-empty.
                    Log.e("ComicListFragment", "onFailed: $error")
                    if (isAdded) {
                        error?.takeIf { it.isNotEmpty() }?.let { u3007o08u30078888.O8(it) }
                    }
                }
            }
        )
    }

    private fun setupCategoryTab() {
        // Tab clicks jump to the page without animation; onPageSelected then updates the tab
        // selection and scrolls the row.
        tabAdapter = ComicTabAdapter(categoryList) { position ->
            vpComics.setCurrentItem(position, false)
        }
        rvCategories.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rvCategories.adapter = tabAdapter
    }
}
