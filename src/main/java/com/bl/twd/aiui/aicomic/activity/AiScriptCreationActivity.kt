/*
 * Collects a script theme, an optional main plot, a genre from a fixed grid and a target word
 * count, then starts ScriptGenerationActivity for a result. initView binds the views, and
 * initGenreList must fill genreList before setupGenreAdapter hands it to the adapter.
 * initListeners wires the length counters, the word-count options and the generate button. The
 * genre callback and selectWordCount update the selection fields that generateScript reads when it
 * builds the intent. A non-empty script returned under REQUEST_SCRIPT_GEN is passed back to the
 * caller under "script", and the page closes.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.adapter.GenreAdapter
import com.bl.twd.network.bean.GenreItem
import com.bl.twd.account.UserManager
import com.bl.twd.utils.Utils
import com.hjq.toast.u3007o08u30078888

/**
 * AI 剧本创作页：主题 / 主要情节 / 可选类型 / 可选字数，点生成跳 [ScriptGenerationActivity]。
 * 生成的剧本通过 [REQUEST_SCRIPT_GEN] 收回后回传给上一页。
 */
class AiScriptCreationActivity : BaseActivity() {

    private lateinit var etTheme: EditText
    private lateinit var etPlot: EditText
    private lateinit var etCustomStyle: EditText
    private lateinit var tvThemeCount: TextView
    private lateinit var tvPlotCount: TextView
    private lateinit var rvGenre: RecyclerView
    private lateinit var wordCountViews: List<TextView>

    /**
     * These defaults match the first word-count option and the genre that initGenreList marks
     * selected, so generating without any taps sends 500 and "默认".
     */
    private var selectedWordCount: Int = 500
    private var selectedGenre: String = "默认"
    /**
     * The adapter and the click callback share this list, and items are changed in place, so the
     * adapter only shows new flags after notifyDataSetChanged.
     */
    private val genreList = ArrayList<GenreItem>()
    private var genreAdapter: GenreAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_ai_script_creation

    override fun initView() {

        initTitleBar(findViewById(R.id.rl_title))

        // 键盘弹起时平移页面
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }

        etTheme = findViewById(R.id.et_theme)
        etPlot = findViewById(R.id.et_plot)
        etCustomStyle = findViewById(R.id.et_custom_style)
        tvThemeCount = findViewById(R.id.tv_theme_count)
        tvPlotCount = findViewById(R.id.tv_plot_count)
        rvGenre = findViewById(R.id.rv_genre)
        wordCountViews = listOf(
            findViewById(R.id.tv_words_500),
            findViewById(R.id.tv_words_1000),
            findViewById(R.id.tv_words_3000),
            findViewById(R.id.tv_words_5000)
        )

        // initGenreList runs first so the adapter receives a filled list, and initListeners runs
        // after wordCountViews is assigned above.
        initGenreList()
        initListeners()
        setupGenreAdapter()
    }

    private fun initGenreList() {
        val genres = listOf(
            "默认", "末世求生",
            "玄幻修仙", "沙雕搞笑", "系统流",
            "穿越进化", "都市高武", "甜宠恋爱",
            "古风言情", "幽默", "重生逆袭",
            "年代甜宠", "悬疑推理", "异世探险",
            "脑洞重生", "自定义"
        )
        // Only index 0 starts selected, so exactly one genre is selected at first.
        genres.forEachIndexed { i, name ->
            genreList.add(GenreItem(name, i == 0))
        }
    }

    private fun setupGenreAdapter() {
        genreAdapter = GenreAdapter(genreList) { position ->
            genreList.forEachIndexed { j, item -> item.setSelected(j == position) }
            selectedGenre = genreList[position].getName()
            genreAdapter?.notifyDataSetChanged()
            // The custom description field is visible only for "自定义", and generateScript reads its
            // text only in that case.
            etCustomStyle.visibility = if (selectedGenre != "自定义") View.GONE else View.VISIBLE
        }
        rvGenre.layoutManager = GridLayoutManager(this, 4)
        rvGenre.adapter = genreAdapter
    }

    private fun initListeners() {
        etTheme.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The counter only displays the length; for example, 12 characters show "12/200".
                tvThemeCount.text = "${s?.length ?: 0}/200"
            }
        })

        etPlot.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                tvPlotCount.text = "${s?.length ?: 0}/500"
            }
        })

        // Each index links a view to its count: tapping the third view (i = 2) selects 3000 and
        // highlights only that view.
        val wordCounts = listOf(500, 1000, 3000, 5000)
        wordCountViews.forEachIndexed { i, tv ->
            tv.setOnClickListener {
                selectWordCount(wordCounts[i], i)
                GravityEngineAutoTrackHelper.trackViewOnClick(it)
            }
        }

        findViewById<View>(R.id.btn_generate).setOnClickListener {
            generateScript()
            GravityEngineAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * All four views are restyled on each call, so only selectedIndex keeps the blue stroke and
     * text colour.
     */
    private fun selectWordCount(count: Int, selectedIndex: Int) {
        selectedWordCount = count
        wordCountViews.forEachIndexed { i, tv ->
            val selected = i == selectedIndex
            tv.setBackgroundResource(
                if (selected) R.drawable.rect_stroke_276eff_r9 else R.drawable.rect_f6f6f6_r9
            )
            tv.setTextColor(Color.parseColor(if (selected) "#276EFF" else "#888888"))
        }
    }

    private fun generateScript() {
        // The theme is trimmed, so input made only of spaces counts as empty and stops here before
        // the login check.
        val theme = etTheme.text.toString().trim()
        if (theme.isEmpty()) {
            u3007o08u30078888.O8("请输入剧本主题")
            return
        }
        // A user who is not logged in is sent to login, and nothing is launched until they tap
        // generate again.
        if (!UserManager.getInstance().isLogin) {
            Utils.goLogin(this@AiScriptCreationActivity)
            return
        }

        // The style is the custom text when "自定义" is chosen and the genre name otherwise; empty
        // custom text aborts with a prompt.
        val style = if (selectedGenre == "自定义") {
            val custom = etCustomStyle.text.toString().trim()
            if (custom.isEmpty()) {
                u3007o08u30078888.O8("请输入自定义风格描述")
                return
            }
            custom
        } else {
            selectedGenre
        }

        val intent = Intent(this, ScriptGenerationActivity::class.java)
        intent.putExtra(ScriptGenerationActivity.EXTRA_SCRIPT_THEME, theme)
        // The plot may be empty, because only the theme is required.
        intent.putExtra(ScriptGenerationActivity.EXTRA_MAIN_PLOT, etPlot.text.toString().trim())
        intent.putExtra(ScriptGenerationActivity.EXTRA_STYLE, style)
        intent.putExtra(ScriptGenerationActivity.EXTRA_WORD_COUNT, selectedWordCount)
        startActivityForResult(intent, REQUEST_SCRIPT_GEN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or a missing or empty script, leaves this page open so the user can
        // edit and retry.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SCRIPT_GEN) {
            val script = data?.getStringExtra(ScriptGenerationActivity.RESULT_SCRIPT) ?: ""
            if (script.isNotEmpty()) {
                val result = Intent()
                result.putExtra("script", script)
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    companion object {
        /**
         * This code only identifies the generation launch in onActivityResult.
         */
        private const val REQUEST_SCRIPT_GEN: Int = 2001
    }
}
