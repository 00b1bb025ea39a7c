/*
 * A game list item whose view type for the multi-type adapter is groupType, with null mapped to 0.
 */
package net.dalmefen.fragment.my

import com.chad.library.adapter.base.entity.MultiItemEntity

class FootGameEntity(
    var gameid: String? = "",
    var gamename: String? = "",
    var picurl: String? = "",
    var imgWide: String? = "",
    var isydnnew: String? = "0",
    var timeType: String? = "today",
    var groupTitle: String? = "",
    var groupType: Int? = 0
) : MultiItemEntity {

    override fun getItemType(): Int = groupType ?: 0
}
