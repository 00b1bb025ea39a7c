/*
 * One media item with video and picture URLs, a type and a game id.
 */
package net.dalmefen.fragment.playnow

class PicOrVideoListBean(
    var homevideourl: String? = "",
    var type: String? = "",
    var gameId: String? = "",
    var homepicurl: String? = "",
)
