/*
 * Pairs two nullable, mutable lists of ChartSubEntity in one holder.
 */
package net.dalmefen.activity.steaminfo

class ChartEntity(
        var timeChart: MutableList<ChartSubEntity>?=null,
        var priceChart: MutableList<ChartSubEntity>?=null
)
