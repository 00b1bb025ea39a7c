package net.dalmefen.activity.web

/**
 * The saved file of one uploaded picture, with its place in the batch.
 */
class ImageFileEntity(var sort: Int = 0, var path: String? = null)
