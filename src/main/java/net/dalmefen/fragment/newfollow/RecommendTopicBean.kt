package net.dalmefen.fragment.newfollow

//推荐的话题
class RecommendTopicBean(

    var result: List<TopicData> = arrayListOf(),

    var isShow: String = ""

)
