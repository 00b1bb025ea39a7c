/*
 * Pairs a video with a selected position, which defaults to 1, and a uuid, and is Serializable
 * along with its bean.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

class SelectTikTokBean(
    var tikTokBean: NewTiktokBean? = null,
    var selectPosition: Int? = 1,
    var uuid: String? = "",
) : Serializable
