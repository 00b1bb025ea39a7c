package net.dalmefen.fragment.modmade

import net.dalmefen.view.dynamicview.NewjumpLinkVo

/**
 * A mod-making tutorial. An empty img shows the row without a picture.
 */
class ModMadeEntity(
    var img: String? = "",
    var title: String? = "",
    var createtime: String? = "",
    var jumpLinkVo: NewjumpLinkVo? = null
)
