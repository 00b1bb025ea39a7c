package net.dalmefen.activity.publish

/**
 * An uploaded picture: url is where the server keeps it.
 */
class ThumbImageEntity(var url: String? = "")
