package net.dalmefen.fragment.newfollow

//推荐的视频聚合
class RecommendVodeoBean(

    var result: List<VodeoBeanData> = arrayListOf(),

    var isShow: String = ""
)
