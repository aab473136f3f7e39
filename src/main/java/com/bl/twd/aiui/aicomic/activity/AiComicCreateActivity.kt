/*
 * Drives the comic creation page around two asset lists: 13203 fills them from a script or a saved
 * work, the companion's generateAssets draws the pending ones one at a time through requestAsset
 * (13204), and a picked, cropped picture can stand in for a drawing. Either way the asset gets
 * status 3, the grid is redrawn and all assets are written to SPUtils under a key holding the work
 * id. saveAssets sends 13205 and then polls storyboards on mainHandler. Music is fetched once from
 * 13209 into bgmItems, which the two tab fragments read back through provideItems and change
 * through the Callback methods.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.AiComicBgmAdapter
import com.bl.twd.aiui.aicomic.adapter.ComicAssetAdapter
import com.bl.twd.aiui.aicomic.fragment.AiComicBgmListFragment
import com.bl.twd.api.BizApiClient
import com.bl.twd.api.callback.BizCallBackListener
import com.bl.twd.network.bean.ComicAsset
import com.bl.twd.ui.dialog.common.CommonDialogHelper
import com.bl.twd.utils.GsonUtils
import com.bl.twd.utils.SPUtils
import com.google.gson.reflect.TypeToken
import com.hjq.toast.u3007o08u30078888
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * AI 漫画创作页: a script from the script pages gives the assets (roles and others), which are drawn one
 * by one, can be cropped or deleted, and are saved as a work whose storyboards are then polled; the
 * background music is picked from the music tabs. Started with a work id it opens that work, and with
 * re-edit it first polls the work's status.
 */
class AiComicCreateActivity : BaseActivity(), AiComicBgmListFragment.Callback {

    /** An asset whose drawing failed: its index in all assets and the request to retry. */
    data class BatchGenerateFailureInfo(val index: Int, val assetName: String, val code: String?, val msg: String?, val obj: JSONObject)

    /**
     * Runs the pollers and the first tab selection; onDestroy clears it, so none of them runs on a
     * page that is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These hold the current pollers; each one re-sends a single request when run.
     */
    var storyboardStatusPoller: Runnable? = null
    var storyboardListPoller: Runnable? = null
    /**
     * One description per storyboard row; the adapter reads this list live, so any change must be
     * followed by notifying the adapter.
     */
    val storyboardList = mutableListOf<String>()
    var storyboardAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Roles (tab 0) and other assets (tab 1); allAssets joins them in that order, so a combined
     * index below assets.size is a role.
     */
    private val assets = mutableListOf<ComicAsset>()
    private val otherAssets = mutableListOf<ComicAsset>()
    /**
     * Which list the grid shows; deleteAsset reads it, because adapter positions refer to that
     * list.
     */
    private var shownType = 0
    private lateinit var assetAdapter: ComicAssetAdapter
    /**
     * Empty until a work is opened or 13205 returns one; requests and the saved-draft key both use
     * it.
     */
    private var workId = ""
    private var workName = ""
    private var bgmItems = listOf<AiComicBgmAdapter.BgmUiItem>()
    /**
     * Set by onUseItem; while it is null the save request carries no "bgm" key, because org.json
     * drops null values.
     */
    private var bgm: AiComicBgmAdapter.BgmUiItem? = null
    private val player = MediaPlayer()
    /**
     * Remembered between the pick result and the crop result, so REQUEST_CROP knows which asset
     * gets the picture.
     */
    private var cropAsset: ComicAsset? = null
    /**
     * Index 0 lists all music and index 1 only favorites, as provideItems filters by tab index.
     */
    private val bgmTabs = List(2) { AiComicBgmListFragment.newInstance(it) }

    override fun getLayoutId() = R.layout.activity_ai_comic_create

    override fun initView() {
        initTitleBar(findViewById(R.id.rl_title))
        findViewById<TextView>(R.id.tv_title).text = "AI漫画创作"
        findViewById<TextView>(R.id.iv_back).setOnClickListener { finish() }
        assetAdapter = ComicAssetAdapter(assets, onClick = { pickPicture(it) }, onDelete = { deleteAsset(it) })
        findViewById<RecyclerView>(R.id.rv_assets).apply { layoutManager = GridLayoutManager(context, 3); adapter = assetAdapter }
        storyboardAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = storyboardList[position]
            }
            override fun getItemCount() = storyboardList.size
        }
        findViewById<RecyclerView>(R.id.rv_storyboards).apply { layoutManager = LinearLayoutManager(context); adapter = storyboardAdapter }
        findViewById<TextView>(R.id.tv_tab_roles).setOnClickListener { showAssets(0) }
        findViewById<TextView>(R.id.tv_tab_others).setOnClickListener { showAssets(1) }
        findViewById<TextView>(R.id.btn_script).setOnClickListener {
            startActivityForResult(Intent(this, AiScriptCreationActivity::class.java), REQUEST_SCRIPT)
        }
        findViewById<TextView>(R.id.btn_generate).setOnClickListener { generateAll() }
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            // The task is built at tap time, so it gets workName as it is at that moment.
            CommonDialogHelper.showConfirmDialog(this, "保存作品", "保存后将开始生成分镜，是否继续？", "保存",
                AssetSaveTask(this, assets, otherAssets, workName))
        }
        initBgm()
        workId = intent.getStringExtra(EXTRA_WORK_ID).orEmpty()
        // Opening a work loads its assets by id; reEdit defaults to false.
        if (workId.isNotEmpty()) loadAssets(JSONObject().put("workId", workId), intent.getBooleanExtra(EXTRA_RE_EDIT, false))
    }

    /**
     * Builds a new list on each call, so an index into it holds only while neither list changes.
     */
    private fun allAssets() = assets + otherAssets

    private fun showAssets(type: Int) {
        shownType = type
        assetAdapter.updateData(if (type == 0) assets else otherAssets, type)
    }

    private fun deleteAsset(position: Int) {
        // position is within the list on screen, chosen by shownType.
        val list = if (shownType == 0) assets else otherAssets
        AssetDeleteAction(list[position], list, position, this).invoke()
    }

    /** The assets of a script (13203), or of a saved work; a work re-edited is polled until done. */
    private fun loadAssets(param: JSONObject, reEdit: Boolean = false) {
        showLoading("加载中...")
        request("13203", param) { result ->
            dismissLoading()
            val type = object : TypeToken<List<ComicAsset>>() {}.type
            // Both lists are cleared and refilled in place, then tab 0 is shown again.
            assets.clear()
            assets.addAll(GsonUtils.buildGson().fromJson<List<ComicAsset>>(result.getJSONArray("assets").toString(), type))
            otherAssets.clear()
            otherAssets.addAll(GsonUtils.buildGson().fromJson<List<ComicAsset>>(result.getJSONArray("otherAssets").toString(), type))
            // A reply without "name" keeps the current work name.
            workName = result.optString("name", workName)
            showAssets(0)
            // A re-edited work polls its status (13208) first, an opened work fetches its
            // storyboards, and the assets of a new script do neither.
            if (reEdit) {
                showLoading("作品生成中...")
                storyboardStatusPoller = Runnable { request("13208", JSONObject().put("workId", workId), StoryboardReEditListener(this)) }
                mainHandler.post(storyboardStatusPoller!!)
            } else if (workId.isNotEmpty()) {
                fetchStoryboards()
            }
        }
    }

    private fun generateAll() {
        // Status 3 means drawn; for example, 5 assets with 2 drawn leave 3 pending, and the batch
        // counts up to 3.
        val pending = allAssets().filter { it.status != 3 }
        if (pending.isEmpty()) return u3007o08u30078888.O8("没有需要生成的资产")
        showLoading("生成中...")
        // The batch starts with nothing drawn and no failures, so position 0 is requested first.
        generateAssets(Ref.IntRef().apply { element = pending.size }, pending, this, Ref.IntRef(), mutableListOf(), workName)
    }

    /**
     * This body is also stored in each failure, so a retry re-sends the same body.
     */
    fun assetParams(asset: ComicAsset): JSONObject = JSONObject().put("assetName", asset.assetName).put("workName", workName)

    /** Draws one asset (13204): on success it takes the picture, else onFail hears the message. */
    fun requestAsset(asset: ComicAsset, obj: JSONObject, onDone: () -> Unit, onFail: (String?, String?) -> Unit) {
        request("13204", obj, object : BizCallBackListener {
            override fun onSuccess(result: String?) {
                // The reply's "img" becomes the asset's picture, and the grid and the saved draft
                // are updated before onDone lets the batch go on.
                asset.affirmAssetImg = JSONObject(result!!).getString("img")
                asset.status = 3
                updateAssetList(this@AiComicCreateActivity, allAssets(), asset)
                persistAssets(this@AiComicCreateActivity, asset, allAssets())
                onDone()
            }

            // Failures carry no code, only the message.
            override fun onFailed(msg: String?) = onFail(null, msg)
        })
    }

    /** The end of a batch: failures are offered for retry. */
    fun onBatchEnd(failures: List<BatchGenerateFailureInfo>) {
        dismissLoading()
        if (failures.isEmpty()) return u3007o08u30078888.O8("生成完成")
        // Names are joined with "、"; confirming retries each failure by its combined index and its
        // saved body.
        CommonDialogHelper.showConfirmDialog(this, "生成失败", failures.joinToString("、") { it.assetName } + " 生成失败，是否重试？", "重试") {
            failures.forEach { RetryGenerateTask(this, it.index, it.obj).invoke() }
        }
    }

    /** The storyboards of the work (13207), polled every 5 s until there are some. */
    fun fetchStoryboards() {
        // Replaces any earlier poller and runs the new one at once.
        storyboardListPoller = Runnable { request("13207", JSONObject().put("workId", workId), StoryboardListListener(this)) }
        mainHandler.post(storyboardListPoller!!)
    }

    fun parseStoryboardList(data: String?): List<String> {
        // Null data is read as "{}" and a missing array gives an empty list; for example
        // {"storyboards":[{"desc":"a"},{}]} gives ["a", ""].
        val array = JSONObject(data ?: "{}").optJSONArray("storyboards") ?: JSONArray()
        return List(array.length()) { array.getJSONObject(it).optString("desc") }
    }

    private fun pickPicture(asset: ComicAsset) {
        cropAsset = asset
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For all three requests, a cancelled result or one without data is ignored.
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_SCRIPT -> {
                val script = data.getStringExtra("script").orEmpty()
                findViewById<TextView>(R.id.tv_script).text = script
                // The first script line, with 《, 》 and spaces stripped from both ends, names the
                // work: "《星海》\n..." gives 星海.
                workName = script.lineSequence().first().trim('《', '》', ' ')
                // Loading from a script leaves workId as it is.
                loadAssets(JSONObject().put("script", script))
            }
            // A picked image goes on to cropping; with no Uri, nothing happens.
            REQUEST_PICK -> data.data?.let { startActivityForResult(AiComicPicCropActivity.createIntent(this, it), REQUEST_CROP) }
            // The cropped result marks the asset drawn in the same way a generated picture does.
            REQUEST_CROP -> cropAsset?.let {
                it.affirmAssetImg = data.getParcelableExtra<Uri>(AiComicPicCropActivity.EXTRA_RESULT_URI).toString()
                it.status = 3
                updateAssetList(this, allAssets(), it)
                persistAssets(this, it, allAssets())
            }
        }
    }

    private fun initBgm() {
        val tabs = listOf<TextView>(findViewById(R.id.bgm_tab_all), findViewById(R.id.bgm_tab_favorite))
        val transaction = supportFragmentManager.beginTransaction()
        // Both fragments share one container and are added only once; commitNow makes them exist
        // before one of them is hidden.
        bgmTabs.forEach { transaction.add(R.id.bgm_container, it) }
        transaction.commitNow()
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectBgmTab(i) } }
        mainHandler.post { selectBgmTab(0) }   // once the tabs' views exist
        findViewById<EditText>(R.id.et_keyword).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every change pushes the whole text to both tabs.
            override fun afterTextChanged(s: Editable?) = bgmTabs.forEach { it.updateKeyword(s.toString()) }
        })
        // The music list is fetched only once, and every entry must have an id, a name and a url.
        request("13209", JSONObject()) { result ->
            val music = result.getJSONArray("music")
            bgmItems = List(music.length()) {
                val m = music.getJSONObject(it)
                AiComicBgmAdapter.BgmUiItem(m.getString("id"), m.getString("name"), m.getString("url"))
            }
            bgmTabs.forEach { it.notifyDataChanged() }
        }
    }

    private fun selectBgmTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        bgmTabs.forEachIndexed { i, tab -> if (i == index) transaction.show(tab) else transaction.hide(tab) }
        transaction.commitNow()
        // The tab is told after the commit, when it is already shown.
        bgmTabs[index].onVisibleToUser()
    }

    /**
     * Tab 0 takes every item and tab 1 only favorites; both keep only names containing the
     * keyword, case-sensitive, so an empty keyword keeps them all.
     */
    override fun provideItems(tabIndex: Int, keyword: String) =
        bgmItems.filter { (tabIndex == 0 || it.favorite) && it.name.contains(keyword) }

    override fun onToggleFavorite(uiItem: AiComicBgmAdapter.BgmUiItem) {
        // Both tabs share the item, so both refresh.
        uiItem.favorite = !uiItem.favorite
        bgmTabs.forEach { it.notifyDataChanged() }
    }

    override fun onSelectItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        // Identity, not equality, picks the one selected item; every other item is cleared.
        bgmItems.forEach { it.selected = it === uiItem }
        bgmTabs.forEach { it.notifyDataChanged() }
    }

    override fun onUseItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        bgm = uiItem
        findViewById<TextView>(R.id.tv_bgm).text = "配乐：" + uiItem.name
    }

    override fun onPlayItem(uiItem: AiComicBgmAdapter.BgmUiItem) {
        try {
            // reset returns the player to idle so a new source can be set even mid-play;
            // prepareAsync returns at once, and playback starts when the player is prepared.
            player.reset()
            player.setDataSource(uiItem.url)
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
        } catch (e: Exception) {
            u3007o08u30078888.O8("播放失败")
        }
    }

    /**
     * Parses the reply as JSON for onSuccess; on failure it hides loading and passes the message,
     * with null as empty, to u3007o08u30078888.O8.
     */
    private fun request(cmd: String, param: JSONObject, onSuccess: (JSONObject) -> Unit) =
        request(cmd, param, object : BizCallBackListener {
            override fun onSuccess(result: String?) = onSuccess(JSONObject(result!!))

            override fun onFailed(msg: String?) {
                dismissLoading()
                u3007o08u30078888.O8(msg.orEmpty())
            }
        })

    private fun request(cmd: String, param: JSONObject, listener: BizCallBackListener) =
        BizApiClient.request(this, cmd, param.toString(), listener)

    override fun onDestroy() {
        // Passing null removes every pending poll and post.
        mainHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_WORK_ID = "workId"
        const val EXTRA_RE_EDIT = "reEdit"
        private const val REQUEST_SCRIPT = 1
        private const val REQUEST_PICK = 2
        private const val REQUEST_CROP = 3

        fun getAssetAdapter(activity: AiComicCreateActivity): ComicAssetAdapter? = activity.assetAdapter

        fun updateAssetList(activity: AiComicCreateActivity, assets: List<ComicAsset>, asset: ComicAsset) {
            // Redraws the whole grid, whichever asset changed.
            activity.assetAdapter.notifyDataSetChanged()
        }

        /** Keeps the work's assets on the device, so a draft survives the page. */
        fun persistAssets(activity: AiComicCreateActivity, asset: ComicAsset, assets: List<ComicAsset>) {
            // Stores the whole combined list as JSON under a key holding the work id.
            SPUtils.put("comic_assets_" + activity.workId, GsonUtils.beanToJson(assets))
        }

        /**
         * index is the asset's position in allAssets(), which retryGenerate reads back.
         */
        fun buildFailureInfo(activity: AiComicCreateActivity, asset: ComicAsset, code: String?, msg: String?) =
            BatchGenerateFailureInfo(activity.allAssets().indexOf(asset), asset.assetName, code, msg, activity.assetParams(asset))

        /**
         * Draws the batch's next asset: index counts the assets drawn and failures those that failed, so the
         * next one is at their sum and none is asked for twice; the batch ends after count assets.
         */
        fun generateAssets(count: Ref.IntRef, assets: List<ComicAsset>, activity: AiComicCreateActivity, index: Ref.IntRef,
                           failures: MutableList<BatchGenerateFailureInfo>, name: String) {
            // For example, count 4 with two drawn and one failed gives position 3, the last asset;
            // one more result makes the sum 4, which ends the batch.
            val position = index.element + failures.size
            if (position >= count.element) return activity.onBatchEnd(failures)
            val asset = assets[position]
            // The asset holds status 2 while its request runs, and the grid shows that before the
            // request is sent.
            asset.status = 2
            updateAssetList(activity, assets, asset)
            activity.requestAsset(asset, activity.assetParams(asset), GenerateStep(index, count, assets, activity, failures, name),
                AssetFinishCallback(asset, activity, assets, BatchFailureCollector(failures, count, assets, activity, index, name)))
        }

        /** Saves the work (13205), then polls its storyboards. */
        fun saveAssets(activity: AiComicCreateActivity, assets: List<ComicAsset>, otherAssets: List<ComicAsset>, name: String) {
            activity.showLoading("保存中...")
            // A null bgm leaves the key out; both asset lists are sent as JSON arrays.
            val param = JSONObject().put("workId", activity.workId).put("name", name).put("bgm", activity.bgm?.id)
                .put("assets", JSONArray(GsonUtils.beanToJson(assets))).put("otherAssets", JSONArray(GsonUtils.beanToJson(otherAssets)))
            activity.request("13205", param) { result ->
                activity.workId = result.getString("workId")
                activity.showLoading("正在生成分镜...")
                activity.fetchStoryboards()
            }
        }

        fun retryGenerate(activity: AiComicCreateActivity, index: Int, obj: JSONObject) {
            // index counts over allAssets(), so deleting an asset after the failure shifts which
            // asset it points at.
            val asset = activity.allAssets()[index]
            activity.showLoading("重新生成中...")
            // A single retry only hides loading on success; it does not continue a batch.
            activity.requestAsset(asset, obj, { activity.dismissLoading() }, AssetFailureCallback(asset, activity, activity.allAssets()))
        }
    }
}
