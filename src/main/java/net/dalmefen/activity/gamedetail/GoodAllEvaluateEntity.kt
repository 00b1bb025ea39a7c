package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * A count of evaluations (value) and its rank among games (top).
 */
class GoodAllEvaluateEntity(
        var value: String? = "",
        var top: String? = null
) : Serializable
