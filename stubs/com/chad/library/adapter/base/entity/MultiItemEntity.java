// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base, not served by the
// registry in this version): called members only.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter: its view type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
