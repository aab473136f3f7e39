package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Stand-in for SmartRefreshLayout's load-more listener. */
public interface OnLoadMoreListener {
    void onLoadMore(SmartRefreshLayout layout);
}
