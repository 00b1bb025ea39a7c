package net.dalmefen.fragment.videos.comment

/**
 * 子评论下总的部分
 */class ChildCommentEntity(
    var pages:String,
    var replyNum:String,
    var count:String,
    var replay: List<ChildComment>
) {
}
