/*
 * Holds one browsing-history row as mutable nullable fields, each with a default, so an instance
 * can be built empty or filled field by field. It implements MultiItemEntity, so a multi-item
 * adapter picks the row layout from groupType.
 */
package net.dalmefen.activity.foot

import com.chad.library.adapter.base.entity.MultiItemEntity

class FootEntity(var gameId: String? = "",
                 var steamGameId: String? = "",
                 var name: String? = "",
                 var img: String? = "",
                 var price: String? = "",
                 var discount: String? = "",
                 var cost: String? = "",
                 var score: String? = "0.0",
                 var isydnnew: String? = "5",
                 var dayTime: String? = "今天",
                 var platform: String? = "1",
                 var isSteamFree: Int? = 1,
                 var isFree: Int? = 1,
                 var isSteam: Int? = 1,
                 var fid: String? = "",
                 var isHistoryLow: Int? = 0,
                 var groupTitle: String? = "",
                 var groupType: Int? = 0) : MultiItemEntity{
    /**
     * The row type is groupType, and a null groupType falls back to 0, which is also its default
     * value.
     */
    override fun getItemType(): Int {
        return groupType ?: 0
    }
}
