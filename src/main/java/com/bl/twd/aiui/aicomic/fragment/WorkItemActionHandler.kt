/*
 * Runs one action on one work item for a chosen menu index. In mode 1, index 0 opens the detail
 * view; in any other mode, it opens a preview. Indexes 1 and 2 edit and delete in both modes, and
 * other indexes do nothing.
 */
package com.bl.twd.aiui.aicomic.fragment

import com.bl.twd.network.bean.WorkTaskBean

internal class WorkItemActionHandler(
    private val mode: Int,
    private val fragment: AiComicWorksFragment,
    private val bean: WorkTaskBean,
    private val position: Int
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (mode == 1) {
            when (index) {
                0 -> fragment.openWorkDetail(bean)
                1 -> fragment.editWork(position, bean)
                2 -> fragment.deleteWork(position, bean)
            }
        } else {
            when (index) {
                0 -> fragment.previewWork(bean)
                1 -> fragment.editWork(position, bean)
                2 -> fragment.deleteWork(position, bean)
            }
        }
    }
}
