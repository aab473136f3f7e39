package com.bl.twd.aiui.aicomic.fragment

import androidx.fragment.app.Fragment

/** A page that loads its content once, when it is first shown. */
abstract class LazyLoadFragment : Fragment() {
    private var loaded = false

    abstract fun onLazyLoad()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
