/*
 * Mutable holder of a video URL, image URL, title and share link, each defaulting to null.
 */
package net.dalmefen.activity.web

class PlayVideoEntity(
    var url: String? = null,
    var imageUrl: String? = null,
    var title: String? = null,
    var shareLink: String? = null
)
