package net.dalmefen.fragment.videos.comment

/**
 * 子评论的实体
 */data class ChildComment(
    //评论者的昵称
    var nickname: String,
    var content: String,
    var code: String,
    var firstCode: String,
    var headpicture: String,
    //评论的字符,还是对象
    var type: String,
    var respondentname: String,
    var likenum: String,
    var replycode: String,
    var parentcode: String,
    //子评论的发布时间,第一个评论发布时间
    var time: String,
    //子评论点赞之情况
    var replayLikeStatus: String,
    var isparent: String,
    //子评论其实代表第一个评论
    var parent: FirstComment
)
