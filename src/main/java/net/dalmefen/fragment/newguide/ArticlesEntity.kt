package net.dalmefen.fragment.newguide

/**
 * One article of the weekly recommendation: its text, picture, upload day and the page it opens.
 */
class ArticlesEntity(
    var content: String? = "",
    var icon: String? = "",
    var uploadDay: String? = "",
    var link: String? = ""
)
