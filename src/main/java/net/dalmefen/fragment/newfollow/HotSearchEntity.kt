/*
 * Describes one serializable hot-search entry and exposes its showType as the row type for a
 * multi-type list.
 */
package net.dalmefen.fragment.newfollow

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class HotSearchEntity(
        var id: String? = "",
        var title: String? = "",
        var type: Int? = 0,//类型: 1新 2热 3爆 ，默认空不展示
        var showType: Int? = 0,//0普通样式 ,1连带最后展开view

) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        // A null showType falls back to the plain row.
        return showType ?: 0
    }

}
