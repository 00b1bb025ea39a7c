package net.dalmefen.activity.videocompilation

import net.dalmefen.fragment.videos.TiktokBean

//短视频附属接口实体
class MergenResult(
    var pages: String? = "",
    var count: String? = "",
    var shortVideos: List<TiktokBean>? = null
)
