/*
 * Serializable holder for a related item, with the same fields as experienceBean except type.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * All fields default to empty strings.
 */
class relatedBean(
    var id: String = "",
    var hometitle: String = "",
    var homepicurl: String = "",
    var homevideourl: String = "",
    var detailTile: String = "",
    var isAlert: String = "",
    var detailPic: String = "",
    var goodDetailLink: String = "",
    var showTime: String = ""

): Serializable
