/*
 * Serializable banner entry that holds either image or video data, chosen by isVideo.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class BannerEntity(
    var isVideo: Boolean? = false,
    var image: ImageEntity? = null,
    var video: VideoInfoEntity? = null
) : Serializable
