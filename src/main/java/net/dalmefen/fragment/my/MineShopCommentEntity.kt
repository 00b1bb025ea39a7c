/*
 * Holds one comment for the shop comment list: its counters, rating string, play time, game and
 * commenting member. Each field defaults to empty, zero or null.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.gamedetail.EvaluateMemberEntity

/**
 * operType chooses the highlighted reaction button in MineShopCommentAdapter; only the values 1, 2
 * and 3 highlight one.
 */
class MineShopCommentEntity(
        var id: String? ="",//评论id
        var createtime: String? ="",
        var gameId: String? ="",
        var province: String? ="",
        var city: String? ="",
        var valuenum: Int? =0,//有用数
        var notvaluenum: Int? =0,
        var happynum: Int? =0,
        var likenum: Int? =0,
        var replyNum: Int? =0,//回复数
        var score: String? ="",//星级 数据
        var content: String? ="",
        var gametime: String? ="",//"游戏时长"

        var game: MineShopGameEntity? =null,//游戏信息

        var operType: Int? =0,//夺取标示，是否有用
        var member: EvaluateMemberEntity? =null
)
