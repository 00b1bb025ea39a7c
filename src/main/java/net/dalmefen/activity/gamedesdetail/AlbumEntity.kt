/*
 * One album grid entry: a video when video is set, otherwise the picture URL in pic.
 */
package net.dalmefen.activity.gamedesdetail

class AlbumEntity(
    var video: AlbumVideoEntity? = null,//视频地址
    var pic: String? = ""
)
