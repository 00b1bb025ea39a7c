/*
 * Groups picture URLs, BannerDataEntity and SceneAdEntity, all nullable and null by default.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

class BannerEntity(var freePicUrl: List<String>? = null, var data: BannerDataEntity? = null, var home_scenes: SceneAdEntity? = null) : Serializable {
}
