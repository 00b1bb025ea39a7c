/*
 * Serializable holder for a recommendation entry's icon, background, content and more-link fields.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class recommendBean(
    var id: String = "",
    var isydn: String = "",
    var homePageIsMoreFlag: String = "",
    var homePageIsMoreJumpUrlAndroid: String = "",
    var content: String = "",
    var iconurl: String = "",
    var img_bg: String = ""
): Serializable
