/*
 * Carries the two nullable string fields a like request returns, both defaulting to empty.
 */
package net.dalmefen.activity.productcommentdetail

data class LikeAuBean(
    var likeAuthor: String? = "",
    var type: String? = ""
)
