/*
 * Mutable holder for one ranked entry within a ModleVo section's contentBeans list; every field is
 * nullable and may arrive unset.
 */
package net.dalmefen.fragment.newrank

/**
 * id defaults to an empty string and both rankchange fields to 0; every other field defaults to
 * null.
 */
class ContentBean(
    var id: String? = "",
    var all: Int? = null,
    var already: Int? = null,
    var descs: String? = null,
    var funHelpId: Int? = null,
    var gameType: String? = null,
    var gameid: Int? = null,
    var join: Boolean? = null,
    var jumpLinkVo: JumpLinkVo? = null,
    var miniPic: String? = null,
    var ordernum: Int? = null,
    var pic: String? = null,
    var rankchange: Int? = 0,
    var rankchangeAndroid: Int? = 0,
    var score: String? = null,
    var sub: Int? = null,
    var title: String? = null
)
