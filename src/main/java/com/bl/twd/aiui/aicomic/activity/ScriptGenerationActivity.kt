/*
 * Streams a generated script from StreamChatManager into a read-only view, then lets the user edit
 * it, regenerate it or return it to the caller as the activity result. initView reads the four
 * request values from the launching Intent and starts generation at once. Each streamed frame
 * passes through parseStreamChunk and is appended to scriptContent on the UI thread. The
 * isStreaming flag is set by startGenerate and cleared by onComplete, onResult, onError or
 * stopStream, and it gates the edit, regenerate and use handlers. The isEditing flag picks which
 * view holds the text, and toggleEdit copies text between the TextView, the EditText and
 * scriptContent.
 */
package com.bl.twd.aiui.aicomic.activity

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import cn.gravity.android.aop.GravityEngineAutoTrackHelper
import com.bl.twd.R
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.network.bean.StreamChatStrInfo
import com.bl.twd.stream.StreamChatManager
import com.bl.twd.stream.callback.StreamChatCallback
import com.bl.twd.stream.handler.ErrorCodeHandler
import com.bl.twd.ui.dialog.common.CommonDialogHelper
import com.bl.twd.utils.GsonUtils
import com.hjq.toast.u3007o08u30078888
import okhttp3.sse.EventSource
import org.json.JSONObject

/**
 * 剧本生成页面
 * 
 * 流式生成剧本，支持重新生成和编辑
 */
class ScriptGenerationActivity : BaseActivity() {

    /**
     * Callers put the theme, plot, style and word count under the first four keys. RESULT_SCRIPT
     * carries the chosen text back with RESULT_OK.
     */
    companion object {
        const val EXTRA_SCRIPT_THEME = "scriptTheme"
        const val EXTRA_MAIN_PLOT = "mainPlot"
        const val EXTRA_STYLE = "style"
        const val EXTRA_WORD_COUNT = "wordCount"
        const val RESULT_SCRIPT = "script"
    }

    private lateinit var svScript: ScrollView
    private lateinit var tvScriptContent: TextView
    private lateinit var etScriptContent: EditText
    private lateinit var tvWordCount: TextView
    private lateinit var btnToggleEdit: TextView
    private lateinit var btnRegenerate: TextView
    private lateinit var btnUse: LinearLayout
    
    /**
     * True from startGenerate until a terminal callback or stopStream. While it is true, the edit,
     * regenerate and use buttons only show a prompt and return.
     */
    private var isStreaming = false
    private var isEditing = false
    /**
     * The committed script text. It is built from streamed chunks, replaced when leaving edit
     * mode, and cleared at each new generation or when onResult produces a failure text.
     */
    private var scriptContent = ""
    private var scriptTheme: String = ""
    private var mainPlot: String = ""
    private var style: String = ""
    /**
     * 500 is also the fallback that initView uses when the Intent has no EXTRA_WORD_COUNT.
     */
    private var wordCount: Int = 500

    override fun getLayoutId() = R.layout.activity_script_generation

    override fun initView() {
        initTitleBar(findViewById(R.id.rl_title))
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        
        // 返回按钮
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        
        // 初始化View
        svScript = findViewById(R.id.sv_script)
        tvScriptContent = findViewById(R.id.tv_script_content)
        etScriptContent = findViewById(R.id.et_script_content)
        tvWordCount = findViewById(R.id.tv_word_count)
        btnToggleEdit = findViewById(R.id.btn_toggle_edit)
        btnRegenerate = findViewById(R.id.btn_regenerate)
        btnUse = findViewById(R.id.btn_use)

        // Both listeners are installed before generation starts, but they only act while isEditing
        // is true.
        setupEditScrollHideKeyboard()
        setupEditCursorVisibility()
        
        // 获取Intent参数
        scriptTheme = intent.getStringExtra(EXTRA_SCRIPT_THEME) ?: ""
        mainPlot = intent.getStringExtra(EXTRA_MAIN_PLOT) ?: ""
        style = intent.getStringExtra(EXTRA_STYLE) ?: ""
        wordCount = intent.getIntExtra(EXTRA_WORD_COUNT, 500)
        
        // 字数统计
        etScriptContent.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The count is the String length, so "你好" shows 2字. After each change in edit mode,
            // the cursor is scrolled back into view.
            override fun afterTextChanged(s: android.text.Editable?) {
                tvWordCount.text = "${s?.length ?: 0}字"
                if (isEditing) {
                    ensureEditCursorVisible()
                }
            }
        })
        
        // 编辑按钮点击事件
        btnToggleEdit.setOnClickListener { onToggleEditClicked(it) }
        
        // 重新生成按钮
        btnRegenerate.setOnClickListener { onRegenerateClicked(it) }
        
        // 使用剧本按钮
        btnUse.setOnClickListener { onUseClicked(it) }
        
        // 开始生成
        startGenerate()
    }

    /**
     * Resets the screen to viewing mode with empty text. Text left in the EditText is not kept and
     * is overwritten on the next switch to editing.
     */
    private fun startGenerate() {
        isStreaming = true
        scriptContent = ""
        tvScriptContent.text = ""
        svScript.visibility = View.VISIBLE
        etScriptContent.visibility = View.GONE
        isEditing = false
        btnToggleEdit.text = "编辑"
        tvWordCount.text = "0字"
        
        // 按钮保持可点击，生成中由点击事件给出提示
        btnToggleEdit.isEnabled = true
        btnRegenerate.isEnabled = true
        
        // 构造请求参数
        val paramsInfos = com.bl.twd.network.bean.ParamsInfos().apply {
            // The conditions map sends the word count as a string, so the default becomes "500".
            promptId = "333335"
            conditionsMap = HashMap<String, String>().apply {
                put("theme", scriptTheme)
                put("plot", mainPlot)
                put("style", style)
                put("word", wordCount.toString())
            }
        }
        
        StreamChatManager.getInstance().startStreamChat(this,paramsInfos, object : StreamChatCallback {
            override fun onStream(
                source: EventSource?,
                id: String?,
                type: String?,
                data: String?
            ) {
                // Every view change is posted through runOnUiThread. A frame that parses to an
                // empty string changes nothing, so frames with a non-success code or no text leave
                // the count untouched.
                runOnUiThread {
                    val content = parseStreamChunk(data)
                    if(content.isNotEmpty()){
                        scriptContent += content
                        tvScriptContent.text = scriptContent
                        tvWordCount.text = "${scriptContent.length}字"
                        // Posting the scroll defers it until the TextView has laid out the new
                        // text, so fullScroll reaches the real bottom.
                        svScript.post {
                            svScript.fullScroll(ScrollView.FOCUS_DOWN)
                        }
                    }
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    isStreaming = false
                    // 启用编辑和重新生成按钮
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }

            override fun onResult(
                code: String?,
                illegalTexts: List<String>?,
                message: String?,
            ) {
                runOnUiThread {
                    // Code 200303 is also passed to ErrorCodeHandler with the "200303_XZ" key
                    // before the shared cleanup. Other codes only go through the failure-text
                    // handling below.
                    if("200303" == code){
                        ErrorCodeHandler.getInstance().handle(this@ScriptGenerationActivity, "200303_XZ", "写作试用次数用尽", null)
                    }
                    isStreaming = false
                    // 启用编辑和重新生成按钮
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                    
                    val text = buildFailureMessage(message = message, illegalTexts = illegalTexts)
                    // If there is neither a message nor any flagged words, the streamed text stays
                    // on screen; else it is dropped with the view.
                    if (text.isNotEmpty()) {
                        scriptContent = ""
                        tvScriptContent.text = text
                        tvWordCount.text = "0字"
                    }
                }
            }

            override fun onError() {
                runOnUiThread {
                    isStreaming = false
                    // 启用编辑和重新生成按钮
                    btnToggleEdit.isEnabled = true
                    btnRegenerate.isEnabled = true
                }
            }
        })
    }

    /**
     * Entering edit mode copies scriptContent into the EditText with the cursor at the end.
     * Leaving it commits the EditText text back to scriptContent and the TextView.
     */
    private fun toggleEdit() {
        isEditing = !isEditing
        if (isEditing) {
            // 切换到编辑模式
            etScriptContent.setText(scriptContent)
            etScriptContent.setSelection(scriptContent.length)
            svScript.visibility = View.GONE
            etScriptContent.visibility = View.VISIBLE
            btnToggleEdit.text = "保存"
            etScriptContent.requestFocus()
            ensureEditCursorVisible()
        } else {
            // 切换到查看模式
            scriptContent = etScriptContent.text.toString()
            tvScriptContent.text = scriptContent
            tvWordCount.text = "${scriptContent.length}字"
            svScript.visibility = View.VISIBLE
            etScriptContent.visibility = View.GONE
            btnToggleEdit.text = "编辑"
        }
    }

    /**
     * Returns "" for null, empty or unparseable input, and for a code other than "0" or "200". A
     * non-empty "data" string wins. When data is JSON null, optString yields "null", which is
     * excluded, and the chatInfo field of StreamChatStrInfo is used instead. For example,
     * {"code":"0","data":"abc"} yields "abc".
     */
    private fun parseStreamChunk(result: String?): String {
        if (result.isNullOrEmpty()) return ""
        return try {
            val jsonObject = JSONObject(result)
            val code = jsonObject.optString("code")
            if (code != "0" && code != "200") return ""
            val dataString = jsonObject.optString("data")
            if (dataString.isNotEmpty() && dataString != "null") return dataString
            val streamBean = GsonUtils.jsonToBean(result, StreamChatStrInfo::class.java)
            streamBean?.chatInfo.orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Runs after the pending layout pass and bails out if edit mode ended first. selectionEnd is
     * -1 when there is no selection, which maps to 0, and bringPointIntoView receives that
     * character offset.
     */
    private fun ensureEditCursorVisible() {
        etScriptContent.post {
            if (!isEditing || etScriptContent.visibility != View.VISIBLE) return@post
            val line = etScriptContent.selectionEnd.takeIf { it >= 0 } ?: 0
            etScriptContent.bringPointIntoView(line)
        }
    }

    private fun setupEditCursorVisibility() {
        // Any layout change of the EditText while editing, such as its size changing, re-runs the
        // cursor scroll.
        etScriptContent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (isEditing) {
                ensureEditCursorVisible()
            }
        }
    }

    /**
     * A message "失败" with flagged words ["a","b"] yields "失败\n敏感词：a、b". With neither, the result
     * is "".
     */
    private fun buildFailureMessage(message: String?, illegalTexts: List<String>?): String {
        val parts = mutableListOf<String>()
        if (!message.isNullOrEmpty()) parts.add(message)
        if (!illegalTexts.isNullOrEmpty()) parts.add("敏感词：" + illegalTexts.joinToString("、"))
        return parts.joinToString("\n")
    }

    /**
     * The flag is cleared before cancelling. cancelStream is called even when no stream is
     * running, as in onDestroy.
     */
    private fun stopStream() {
        isStreaming = false
        StreamChatManager.getInstance().cancelStream()
    }

    private fun hideEditKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard at most once per gesture, when a drag is mostly vertical, passes the
     * touch slop and the EditText can scroll. With a slop of 24 px, dy=30 and dx=10 hides it, but
     * dy=30 and dx=40 does not.
     */
    private fun setupEditScrollHideKeyboard() {
        val touchSlop = android.view.ViewConfiguration.get(this).scaledTouchSlop
        // These locals are captured by the listener lambda, so they keep their values across the
        // events of one gesture.
        var startX = 0f
        var startY = 0f
        var keyboardHiddenForGesture = false

        etScriptContent.setOnTouchListener { v, event ->
            if (!isEditing) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX
                    startY = event.rawY
                    keyboardHiddenForGesture = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - startX
                    val dy = event.rawY - startY
                    val canScroll = etScriptContent.canScrollVertically(-1) || etScriptContent.canScrollVertically(1)
                    if (!keyboardHiddenForGesture && canScroll && kotlin.math.abs(dy) > touchSlop && kotlin.math.abs(dy) > kotlin.math.abs(dx)) {
                        hideEditKeyboard(v)
                        keyboardHiddenForGesture = true
                    }
                }
                // Resets the flag so the next gesture can hide the keyboard again, then brings the
                // cursor back into view after the finger lifts.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    keyboardHiddenForGesture = false
                    ensureEditCursorVisible()
                }
            }
            // Returning false lets the EditText handle every event normally, so scrolling and
            // cursor placement still work.
            false
        }
    }

    /**
     * Cancels a running stream before finishing. No result is set here, so the caller gets
     * RESULT_CANCELED.
     */
    private fun onBackClicked(view: View) {
        if (isStreaming) {
            stopStream()
        }
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onToggleEditClicked(view: View) {
        // The tracking call is made on each path before the handler returns.
        if (isStreaming) {
            u3007o08u30078888.O8("创作中，请稍后")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        toggleEdit()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onRegenerateClicked(view: View) {
        if (isStreaming) {
            u3007o08u30078888.O8("创作中，请稍后")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // startGenerate runs only after the user confirms the dialog.
        CommonDialogHelper.showConfirmDialog(
            this,
            "重新生成剧本",
            "重新生成会覆盖当前剧本内容，请确认继续。",
            "重新生成"
        ) {
            startGenerate()
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onUseClicked(view: View) {
        if (isStreaming) {
            u3007o08u30078888.O8("创作中，请稍后")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // In edit mode, the live EditText text is returned, so unsaved edits are used without
        // toggling first. Text made only of whitespace is rejected.
        val script = if (isEditing) etScriptContent.text.toString() else scriptContent
        if (script.trim().isEmpty()) {
            u3007o08u30078888.O8("剧本内容为空")
            GravityEngineAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val resultIntent = Intent().apply {
            putExtra(RESULT_SCRIPT, script)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
        GravityEngineAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Cancels the stream before the activity is torn down.
     */
    override fun onDestroy() {
        stopStream()
        super.onDestroy()
    }
}
