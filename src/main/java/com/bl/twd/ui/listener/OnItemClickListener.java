/*
 * Callback that receives the clicked item's position in a list.
 */
package com.bl.twd.ui.listener;

public interface OnItemClickListener {
    void onItemsClick(int position);
}
