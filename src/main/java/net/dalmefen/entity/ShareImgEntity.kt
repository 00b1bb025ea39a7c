package net.dalmefen.entity

import java.io.Serializable

/**
 * A picture offered for sharing.
 */
class ShareImgEntity(var pictureurl: String? = "") : Serializable
