package net.dalmefen.activity.steaminfo

/**
 * One bar of a Steam chart: its label and its value.
 */
class ChartSubEntity(
    var name: String? = null,
    var value: String? = null
)
