package net.dalmefen.fragment.scenelink

import java.io.Serializable

/**
 * 广告
 */
class SceneAdEntity(
    var isAdvertisting: String? = "",
    var advertistingLink: String? = "",
    var advertistingPicUrl: String? = "",
) : Serializable
