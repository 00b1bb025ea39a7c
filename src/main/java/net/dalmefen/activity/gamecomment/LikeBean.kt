/*
 * Like result passed to updateLikeStatus; both fields default to empty strings.
 */
package net.dalmefen.activity.gamecomment

data class LikeBean(
    var likeAuthor: String?="",
    var like: String?=""
)
