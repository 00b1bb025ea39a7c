package net.dalmefen.fragment.videos.focus

import net.dalmefen.fragment.videos.TiktokBean

/**
 * 推荐页的返回结果
 */
class RecommendedResult constructor(
    var watch: Int? = 0,//  浏览量
    var attentions: List<RecommendedNobodyResult>? = null,//  未关注用户列表
    var Video: List<TiktokBean>? = null,//  视频数据
    var type: String = "",//  0代表进入对应的稿件,1为上面的空数据列表
    var pages: String = ""// 页码
)
