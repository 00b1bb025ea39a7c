/*
 * Serializable video record: a thumbnail string and an optional VideoTypeEntity named mp4.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class VideoInfoEntity(
    var thumbnail: String? = "",
    var mp4: VideoTypeEntity? = null
) : Serializable
