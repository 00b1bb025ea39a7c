/*
 * Holds one reply in a comment thread, with sender and recipient members, text, times and favour
 * count. childListComment nests further replies of the same type, which forms a tree.
 */
package net.dalmefen.activity.productcommentdetail

/**
 * childListCommentLength is a String that starts at "0". It is kept apart from childListComment,
 * and nothing here ties it to that list's size.
 */
data class CommentReplyBean(
    var member: GDemberEntity? = null,
    var toMember: GDemberEntity? = null,
    var childListComment: List<CommentReplyBean>? = ArrayList(),
    var id: String? = "",
    var level: String? = "",
    var parentid: String? = "",
    var levelOparentid: String? = "",
    var favournum: Int? = 0,
    var thisUserPrize: String? = "",
    var authorPrize: String? = "",
    var childListCommentLength: String? = "0",
    var createtime: String? = "",
    var createday: String? = "",
    var companyid: String? = "",
    var tocompanyid: String? = "",
    var content: String? = "",
    var author: String? = "",
    var toMemberStatus: String? = "",
    var isfirst: Int? = 0,
    var isinsert: Int? = 0

)
