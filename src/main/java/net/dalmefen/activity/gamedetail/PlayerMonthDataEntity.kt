/*
 * Monthly stats as nullable strings, plus an optional trend chart list.
 */
package net.dalmefen.activity.gamedetail

class PlayerMonthDataEntity(var year:String?="",var month:String?="",var avg:String?="",var max:String?="",var mom:String?="",var chain:String?="",var trendChart:MutableList<TrendChartEntity>?=null){
}
