package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * One sales-rank point: its date, the rank, and the list it belongs to (type 2 global, else
 * China).
 */
class SaleRankEntity(
        var date: String? = "",
        var rank: String? = "",
        var type: Int? = 1
) : Serializable
