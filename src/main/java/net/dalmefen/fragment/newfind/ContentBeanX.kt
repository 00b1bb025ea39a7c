/*
 * Holds one content entry as plain mutable properties, each with a default, so it can be built
 * with no arguments.
 */
package net.dalmefen.fragment.newfind

/**
 * Most fields default to null, but join defaults to false and score and text default to an empty
 * string.
 */
class ContentBeanX(
    var all: Int? = null,
    var already: Int? = null,
    var descs: String? = null,
    var funHelpId: Int? = null,
    var gameName: String? = null,
    var gameid: Int? = null,
    var id: Int? = null,
    var isydn: String? = null,
    var isydnNew: String? = null,
    var join: Boolean = false,
    var jumpLinkVo: JumpLinkVoXX? = null,
    var miniPic: String? = null,
    var modelCode: String? = null,
    var ordernum: Int? = null,
    var pic: String? = null,
    var rankchange: Int? = null,
    var score: String? = "",
    var sub: Int? = null,
    var subTitle: String? = null,
    var title: String? = null,
    var text: String? = ""
)
