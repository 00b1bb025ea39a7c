package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 *@name: GameEvaluateEntity
 *@packgename: net.dalmefen.activity.gamedetail
 */
class GameEvaluateEntity(
    var id: String? = "",
    var score: String? = "0",
    var content: String? = "",
    var gametime: String? = "",
    var createtime: String? = "",
    var province: String? = "",
    var city: String? = "",
    var valuenum: Int? = 0,
    var notvaluenum: Int? = 0,
    var happynum: Int? = 0,
    var likenum: Int? = 0,
    var replyNum: Int? = 0,//回复量
    var operType: Int? = 0,//操作类型  1世界  2好评 3差评 4开心
    var member: EvaluateMemberEntity?=null
) : Serializable {

}
