/*
 * Groups a title, a game list and nested HomeModelEntity rows into one multi-type list item.
 */
package net.dalmefen.fragment.newfind

import com.chad.library.adapter.base.entity.MultiItemEntity
import net.dalmefen.view.homeview.ComeGameBean

class HomeRankModelEntity(var showType: Int? = 0,
                          var title: String? = "",
                          var mGameList: List<ComeGameBean>? = null,
                          var mHomeModelEntity: List<HomeModelEntity>? = null
): MultiItemEntity {
    /**
     * Returns showType, or 0 when it is null, which matches its default.
     */
    override fun getItemType(): Int {
        return showType ?: 0
    }
}
