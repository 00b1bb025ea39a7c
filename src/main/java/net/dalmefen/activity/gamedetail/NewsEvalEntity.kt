package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * 资讯评价
 */
data class NewsEvalEntity(
    var city: String? = "",
    var companyid: String? = "",
    var content: String? = "",
    var createday: String? = "",
    var createtime: String? = "",
    var game: Game? = null,
    var gameId: Int? = 0,
    var happynum: Int? = 0,
    var id: String? = "",
    var isydnnew: String? = "",
    var likenum: Int? = 0,
    var member: Member? = null,
    var notvaluenum: Int? = 0,
    var operType: Int? = 0,
    var province: String? = "",
    var replyNum: Int? = 0,
    var score: Int? = 0,
    var valuenum: Int? = 0,
    var img:String?=null
) : Serializable
