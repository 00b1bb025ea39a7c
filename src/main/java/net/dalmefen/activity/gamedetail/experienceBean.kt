/*
 * Serializable holder for an experience item's home, detail and link fields, all kept as strings.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * Every field defaults to an empty string.
 */
class experienceBean(
    var id: String = "",
    var homevideourl: String = "",
    var type: String = "",
    var hometitle: String = "",
    var homepicurl: String = "",
    var detailTile: String = "",
    var isAlert: String = "",
    var detailPic: String = "",
    var goodDetailLink: String = "",
    var showTime: String = ""

): Serializable
