package net.dalmefen.activity.web

/**
 * One picture of a community upload with its place in the batch.
 */
class ImageSortEntity(var sort: Int = 0, var image: String? = null)
