package net.dalmefen.activity.productcommet

import java.io.Serializable

/**
 * A picture or video of a product comment: type "2" is a video with picUrl as its cover.
 */
class ImgObjBean(
    var type: String? = "",
    var url: String? = "",
    var picUrl: String? = ""
) : Serializable
