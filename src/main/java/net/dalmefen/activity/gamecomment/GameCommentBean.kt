/*
 * Holds one comment record as a mutable data class whose secReplys list reuses the same type, so a
 * comment and its second-level replies form a tree. Every property is nullable and has a default,
 * so an instance can be built with no arguments and filled in field by field.
 */
package net.dalmefen.activity.gamecomment

/**
 * As a data class, equals and hashCode cover every constructor property including secReplys, so
 * comparing two comments also compares their nested replies element by element; replyTarget and
 * replayPage start at 1 rather than empty or zero.
 */
data class GameCommentBean(var member: GMemberEntity? = null,
                           var memberTarget: GMemberEntity? = null,
                           var secReplys: List<GameCommentBean>? = null,
                           var likeSelf: String? = "",
                           var id: String? = "",
                           var gid: String? = "",
                           var createtime: String? = "",
                           var createday: String? = "",
                           var companyid: String? = "",
                           var companyidTarget: String? = "",
                           var steamid: String? = "",
                           var evaluateId: String? = "",
                           var likenum: Int? = 0,
                           var content: String? = "",
                           var province: String? = "",
                           var city: String? = "",
                           var target: String? = "",
                           var targetId: String? = "",
                           var likeAuthor: String? = "",
                           var replyNum: String? = "",
                           var author: String? = "",
                           var isfirst: Int? = 0,
                           var isinsert: Int? = 0,
                           var replyTarget: String? = "1",
                           var img: String? = "",
                           var replayPage: Int? = 1)
