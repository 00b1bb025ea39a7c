/*
 * Holds a compact entry: id, link, picture and title, strings defaulting empty.
 */
package net.dalmefen.fragment.newrank

class ContentBeanX(
    var id: String? = "",
    var jumpLinkVo: JumpLinkVo? = null,
    var miniPic: String? = "",
    var title: String? = ""
)
