/*
 * Holds one tag's data for ComGameTagAdapter. getItemType exposes type, with null mapped to 0,
 * which selects the normal tag.
 */
package net.dalmefen.activity.gamedetail

import com.chad.library.adapter.base.entity.MultiItemEntity

class ComGameTagEntity(
    var tagName: String? = "",
    var tagList: List<String>? = null,
    var type: Int? = 0, //1：云标签; 2:多标签; 3:游戏平台; 其他:普通标签;
    var gameType: Int? = 0,
    var gameTypeName: String? =""
) : MultiItemEntity {

    override fun getItemType(): Int = type ?: 0
}
