package net.dalmefen.fragment.newfollow

//推荐的用户
class RecommendUserBean(

    var result: List<RecommendFollowEntity> = arrayListOf(),

    var isShow: String = ""

)
