package net.dalmefen.activity.tennage

/**
 * One row of the teen-mode introduction: an icon, a title and its text.
 */
class TennageEntity(
    var img: String? = null,
    var title: String? = null,
    var message: String? = null
)
