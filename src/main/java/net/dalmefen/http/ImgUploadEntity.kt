package net.dalmefen.http

import java.io.Serializable

/**
 * One uploaded picture: where it can be fetched from.
 */
class ImgUploadEntity(var url: String? = "") : Serializable
