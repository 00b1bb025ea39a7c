/*
 * Holds one comment listing: a page count, a count kept as text, and a nullable list of
 * FirstComment entries.
 */
package net.dalmefen.fragment.videos.comment

class CommentEntity(

    var pages: Int? = 0,

    var count: String? = "",

    var info: List<FirstComment>? = null

)
