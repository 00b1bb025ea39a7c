package net.dalmefen.fragment.newfollow

/**
 * 推荐的 用户，推荐的话题，推荐的视频聚合
 */
class RecommendFirstEntity(

    //推荐的话题
    var recommendTopic: RecommendTopicBean? = null,

    //推荐的用户
    var recommendUser: RecommendUserBean? = null,

    //推荐的视频
    var recommendVodeo: RecommendVodeoBean? = null

)
