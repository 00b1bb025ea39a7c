/*
 * Mutable holder of eleven nullable string fields, all defaulting to empty; as a plain class, not
 * a data class, it compares by identity.
 */
package net.dalmefen.fragment.newfollow

class VodeoBeanData constructor(
    var playcount: String? = "",
    var shareLink: String? = "",
    var forwardNum: String? = "",
    var likeNum: String? = "",
    var commentNum: String? = "",
    var id: String? = "",
    var version: String? = "",
    var picurl:String?="",
    var browsenum: String? = "",
    var videourl: String? = "",
    var homeVideoUrl: String? = ""
)
