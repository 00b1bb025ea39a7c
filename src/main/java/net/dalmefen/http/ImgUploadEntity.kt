package net.dalmefen.http

import java.io.Serializable

/**
 * One uploaded picture: where it can be fetched from, and its thumbnail's address.
 */
class ImgUploadEntity(var url: String? = "", var thumbnail: String? = "") : Serializable
