/*
 * Holds one evaluation as mutable nullable strings, which default to empty, including score and
 * average score, plus an optional EvaluateMemberEntity.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.activity.gamedetail.EvaluateMemberEntity

class MarketGameEvaluateEntity(
    var id:String? = "",
    var companyid:String? = "",
    var valuenum:String? = "",
    var score:String? = "",
    var content:String? = "",
    var gametime:String? = "",
    var operType:String? = "",
    var evalUser:String? = "",
    var avgScore:String? = "",

    var member:EvaluateMemberEntity? = null
)
