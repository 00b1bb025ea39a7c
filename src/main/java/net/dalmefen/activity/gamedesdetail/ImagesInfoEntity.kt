/*
 * Album payload: image address list plus an optional video, both nullable.
 */
package net.dalmefen.activity.gamedesdetail

class ImagesInfoEntity(
    var image: List<String>? = null,
    var video: AlbumVideoEntity? = null
)
