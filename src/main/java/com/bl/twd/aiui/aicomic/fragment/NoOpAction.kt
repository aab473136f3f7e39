package com.bl.twd.aiui.aicomic.fragment

/**
 * Shared () -> Unit for callers that need an action with no effect.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing
    }
}
