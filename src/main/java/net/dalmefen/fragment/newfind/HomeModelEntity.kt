/*
 * Describes one row of a multi-type list: its showType picks the row kind, and it carries a title,
 * a next-page button flag and text, and either games or rank entries.
 */
package net.dalmefen.fragment.newfind

import com.chad.library.adapter.base.entity.MultiItemEntity
import net.dalmefen.view.homeview.ComeGameBean

class HomeModelEntity(var showType: Int? = 0,
                      // 展示类型
                      var title: String? = "",
                      // 标题
                      var showNextBtn: Boolean? = true,
                      // 是否显示下一页 true/false
                      var nextBtnText: String? = "",
                      // 下一页按钮文案
                      var gameList: List<ComeGameBean>? = null,
                      var rankList: List<RankModelEntity>? = null,
): MultiItemEntity {
    /**
     * Returns showType, or 0 when it is null, which is also the default, so the multi-item adapter
     * always gets a non-null type.
     */
    override fun getItemType(): Int {
        return showType ?: 0
    }
}
