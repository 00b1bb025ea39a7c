// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the registry in
// this version): called members only.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A header shown above the content while it is pulled down: the layout places getView() there and
 * reports each state change to it.
 */
public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
