/*
 * One game-list entry. getItemType returns groupType so the adapter can pick its layout, and
 * Serializable lets it travel as an intent extra.
 */
package net.dalmefen.activity.publish

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class PubGameEntity(
        var groupType: Int=0,
        var rank: String? = "",
        var steamid: String? = "",
        var picurl: String? = "",
        var title: String? = "",
        var gameGroupName:String?="")
    :MultiItemEntity,Serializable{

    override fun getItemType(): Int = groupType
}
