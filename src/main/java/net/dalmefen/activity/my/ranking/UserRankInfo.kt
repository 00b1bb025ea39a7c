/*
 * Ranking list entry that a multi-item adapter lays out by its item type, which the presenter sets
 * according to the entry's rank.
 */
package net.dalmefen.activity.my.ranking

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class UserRankInfo(
    var id: Int? = null,
    var rank: Int? = null,
    var duration: String? = null,
    var isAccept: Int? = null,
    var nickname: String? = null,
    var headPortrait: String? = null
) : MultiItemEntity, Serializable {
    companion object {
        val SPECIAL = 1
        val NORMAL = 2
    }

    /**
     * Starts at 0 until MultipleItem is called, so entries that are never tagged report type 0.
     */
    private var rankItemType: Int = 0

    override fun getItemType(): Int = rankItemType

    fun MultipleItem(itemType: Int) {
        this.rankItemType = itemType
    }

}
