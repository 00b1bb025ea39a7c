/*
 * A Serializable holder for one task or advert entry, so it can be stored in a Bundle or an Intent
 * extra. Every field is a mutable nullable String.
 */
package net.dalmefen.activity.web

import java.io.Serializable

/**
 * All parameters have defaults, so the class can be built with no arguments. remark then starts as
 * "1" and every other field as an empty string.
 */
class FreeTaskEntity(
        var dailytaskid: String? = "",
        var type: String? = "",
        var remark: String? = "1",
        var isbuttonskip: String? = "",
        var buttonurlandroid: String? = "",
        var buttonwayandroid: String? = "",
        var position: String? = "",
        var istoast: String? = "",
        var promptcontent: String? = "",
        var ouradverdescript: String? = "",
        var ouradverjumpbuttonmes: String? = "",
        var ouradverjumpurl: String? = "",
        var ouradverjumpurlforerror: String? = "",
        var ouradveroverpicture: String? = "",
        var ouradverpicture: String? = "",
        var ouradversecond: String? = "",
        var ouradvertitle: String? = "",
        var ouradvervideocoverurl: String? = "",
        var ouradvervideourl: String? = "",
        var toastmess: String? = "",
        var urlSchemes: String? = "",
        var ouradverjumpareatype: String? = "",//1打开应用，2打开链接
        var ourAdverIsVertical: String? = ""//0-全屏（外跳Banner、内跳Banner、视频），1-开屏(竖屏)
) : Serializable
