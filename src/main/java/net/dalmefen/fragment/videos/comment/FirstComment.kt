package net.dalmefen.fragment.videos.comment

/**
 * Equality and hash cover every field, including the mutable isOpen, so toggling it changes both.
 */
data class FirstComment(
    // 昵称
    var nickname: String,
    // 内容
    var content: String,
    // 头像
    var headpicture: String,
    //点赞数量
    var numbers: Int,
    //是否点赞
    var likeStatus: String,
    //时间
    var time: String,
    //星
    var starRating: String,
    //浏览量
    var browsenum: String,
    //点赞次数
    var likeNum: String,
    //评论code
    var code: String,
    //回复数量
    var childitem: Int,
    //是否展开
    var isOpen: Boolean
)
