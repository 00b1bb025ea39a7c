/*
 * Describes one rank section: its content entries, header, link and a client style code that
 * decides how it is drawn. getItemType turns that style code into the view type which
 * NewItemRankAdapter uses to choose a layout and a rank view.
 */
package net.dalmefen.fragment.newrank

import com.chad.library.adapter.base.entity.MultiItemEntity

class ModleVo(
    var clientStyleCode: String? = null,
    var code: String? = null,
    var contentBeans: List<ContentBean>? = null,
    var dataNumber: Int? = null,
    var descs: String? = null,
    var id: Int? = null,
    var jumpLinkVo: JumpLinkVo? = null,
    var miniPic: String? = null,
    var modelType: Int? = null,
    var orderNumber: Int? = null,
    var pic: String? = null,
    var rankHead: List<String>? = null,
    var rankcode: String? = null,
    var rankdate: String? = null,
    var refreshDesc: String? = null,
    var subTitle: String? = null,
    var title: String? = null
) : MultiItemEntity {
    override fun getItemType(): Int {
        var type = 0
        // Mapping is not in code order: "STYLE-13" gives 3 and "STYLE-14" gives 2. A null or
        // unlisted code keeps the default 0, the same as "STYLE-11".
        when (clientStyleCode) {
            "STYLE-11" -> type = 0
            "STYLE-12" -> type = 1
            "STYLE-14" -> type = 2
            "STYLE-13" -> type = 3

        }

        return type
    }
}
