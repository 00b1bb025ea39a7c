/*
 * Plain mutable holder for one author entry, with empty-string defaults and follow status false.
 */
package net.dalmefen.fragment.videos.focus

class RecommendedNobodyResult constructor(
    var authorid: String = "",// 作者ID
    var authorname: String = "",// 作者昵称
    var authorportrait: String = "",// 作者头像
    var focusStatus: Boolean = false // 是否关注
)
