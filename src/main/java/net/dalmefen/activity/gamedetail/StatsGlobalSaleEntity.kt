package net.dalmefen.activity.gamedetail

/**
 *  Description: STEAM(游库) ---> 新品详情-->统计-->全球销量统计-->列表
 */
class StatsGlobalSaleEntity (
        /**
         * 区域
         */
        var area: String? = "",

        /**
         * 排名
         */
        var rank: String? = "",

        /**
         * 变化
         */
        var changes: String? = "",

        /**
         * 周数
         */
        var weeks: String? = "",

        /**
         * 截止时间
         */
        var date: String? = "",

        /**
         * 变化类型
         * 1:上升, 2: 下降, 3: 不变
         */
        var changeType: Int ?= 1,

        // 趋势图数据
        var trendChart: List<TrendChartEntity>? = null
)
