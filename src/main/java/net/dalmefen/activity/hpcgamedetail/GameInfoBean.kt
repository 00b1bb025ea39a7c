/*
 * Serializable game header data. Price, score and rank are strings, so numeric use needs parsing.
 * The nested score is a GameScoreBean, which is serializable, and defaults to null.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class GameInfoBean(var img: String? = "",
                   var name: String? = "",
                   var enName: String? = "",
                   var priceScore: String? = "",
                   var platform: String? = "",
                   var price: String? = "",
                   var priceUnit: String? = "",
                   var score: GameScoreBean? = null,
                   var avgScore: String? = "",
                   var scoreNum: String? = "",
                   var freeType: String? = "",
                   var rank: String? = ""):Serializable
