/*
 * Serializable holder of three nullable strings, each defaulting to empty.
 */
package net.dalmefen.fragment.scenelink

import java.io.Serializable

class BannerDataEntity(var payPicUrl: String? = "", var diskPicUrl: String? = "", var appType: String? = "") : Serializable
