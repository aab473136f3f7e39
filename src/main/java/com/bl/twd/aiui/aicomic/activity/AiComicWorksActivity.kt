/*
 * Shows the works list as a page of its own. The content view is a bare FrameLayout, and initView
 * uses its id as the container for a new AiComicWorksFragment.
 */
package com.bl.twd.aiui.aicomic.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.bl.twd.aiui.activity.BaseActivity
import com.bl.twd.aiui.aicomic.fragment.AiComicWorksFragment

/** The works list on a page of its own. */
class AiComicWorksActivity : BaseActivity() {

    override fun createContentView() = FrameLayout(this).apply { id = android.R.id.list }

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(android.R.id.list, AiComicWorksFragment()).commit()
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AiComicWorksActivity::class.java))
    }
}
