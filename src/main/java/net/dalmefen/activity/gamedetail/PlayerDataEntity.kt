/*
 * Peak figures as strings that default to empty, plus month and year trend lists that default to
 * null.
 */
package net.dalmefen.activity.gamedetail

class PlayerDataEntity(val peak:String?="",val peakChange:String?="",val yesterdayPeak:String?="",val historyPeak:String?="",val historyDate:String?="",
                       val peakMonth:MutableList<TrendChartEntity>?=null,
                       val peakYear:MutableList<TrendChartEntity>?=null
){}
