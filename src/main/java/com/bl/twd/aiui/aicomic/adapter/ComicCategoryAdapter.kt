/*
 * Feeds a ViewPager2 with one asset grid fragment per category, keyed by the category's name.
 */
package com.bl.twd.aiui.aicomic.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bl.twd.aiui.aicomic.fragment.AiComicAssetGridFragment
import com.bl.twd.network.bean.ComicCategory

/** A grid page per comic category. */
class ComicCategoryAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var categories: List<ComicCategory> = emptyList()

    fun setCategories(list: List<ComicCategory>) {
        // The list is copied, so later changes to the caller's list don't alter the pages until
        // the next call.
        categories = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    /**
     * containsItem applies the same name-hash rule, so after setCategories a surviving category
     * keeps its fragment. Two categories with the same name share one id.
     */
    override fun getItemId(position: Int) = categories[position].name.hashCode().toLong()

    override fun containsItem(itemId: Long) = categories.any { it.name.hashCode().toLong() == itemId }

    override fun createFragment(position: Int) = AiComicAssetGridFragment.newInstance(categories[position].name)
}
