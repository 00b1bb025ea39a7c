/*
 * Describes one section of the find page: its style code, title texts, pictures, more-link and
 * whichever game or content list it carries. Through MultiItemEntity, a multi-type adapter picks
 * the section's layout from getItemType.
 */
package net.dalmefen.fragment.newfind

import com.chad.library.adapter.base.entity.MultiItemEntity
import net.dalmefen.activity.gamedetail.ExplorGameInfo

/**
 * Codes outside the list map to type 1, so an adapter needs a layout for 1. For example, STYLE-11
 * and a null code both give 1. descs defaults to an empty string, unlike the other text fields.
 */
class ModleBean(
    var clientStyleCode: String? = null,
    var code: String? = null,
    var contentBeans: List<ContentBeanX>? = null,
    var dataNumber: Int? = null,
    var explorGameList: List<ExplorGameInfo>? = null,
    var gameList: List<MyGameEntity>? = null,
    var descs: String? = "",
    var id: Int? = null,
    var jumpLinkVo: JumpLinkVoXXX? = null,
    var miniPic: String? = null,
    var modelType: Int? = null,
    var orderNumber: Int? = null,
    var pic: String? = null,
    var rankHead: List<Any>? = null,
    var rankcode: String? = null,
    var rankdate: String? = null,
    var refreshDesc: String? = null,
    var subTitle: String? = null,
    var title: String? = null,
    var viewMore: ViewMore? = null
) : MultiItemEntity {
    // View type is the style number; unknown or missing styles fall back to 1
    override fun getItemType(): Int = when (clientStyleCode) {
        "STYLE-02" -> 2
        "STYLE-03" -> 3
        "STYLE-04" -> 4
        "STYLE-05" -> 5
        "STYLE-06" -> 6
        "STYLE-07" -> 7
        "STYLE-08" -> 8
        "STYLE-09" -> 9
        "STYLE-10" -> 10
        "STYLE-16" -> 16
        else -> 1
    }
}
