package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * One point of a trend chart: its date label and its value (as text).
 */
class TrendChartEntity(
        var date: String? = "",
        var value: String? = ""
) : Serializable
