/*
 * Callbacks that give the stats sheet its header data and list pages; null marks a failed load.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface StatsCommentView : BaseView {
    /**
     * 自己统计的好评率数据
     */
    fun showGoodCommentData(data: GoodCommentEntity?)

    /**
     * 手动配置的好评率
     */
    fun showGoodCommentGlobalData(data: PageEntity<List<GoodCommentGlobalEntity>>?)

}
