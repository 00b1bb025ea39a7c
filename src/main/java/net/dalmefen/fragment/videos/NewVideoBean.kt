/*
 * Holds one page of video results, with page and totalPage for paging and two separate
 * NewTiktokBean lists.
 */
package net.dalmefen.fragment.videos

data class NewVideoBean(
    var count: Int? = 0,
    var data: List<NewTiktokBean>? = ArrayList(),
    var video: List<NewTiktokBean>? = ArrayList(),
    var attentions: List<AttentionNobady>? = ArrayList(),
    var page: Int? = 0,
    var totalPage: Int? = 0,
    var type: String? = "",
)
