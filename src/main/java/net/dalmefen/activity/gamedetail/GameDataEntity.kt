package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 *@name: GameDataEntity
 *@packgename: net.dalmefen.activity.gamedetail
 */
class GameDataEntity(
        var online :String ?= null, //在线时长
        var historyCost :String?=null,//历史花费
        var goods:String?=null,//游戏道具
        var peakOnline:String?=null, //峰值在线
        var globalSale:String?=null, //全球销量
        var honpcPlay:String?=null, //最受欢迎玩法
        var honpcPlayName:String?=null, //最受欢迎玩法
        var avgTime:String?=null ,//平均时长
        var avgUsers :String?="",//平均用户数
        var trendChart :List<TrendChartEntity>?=null) //在线趋势

    :Serializable{

}
