/*
 * Holds a user's store figures: sale, sold and comment counts, credit, and a float score.
 */
package net.dalmefen.fragment.my

class UserStoreInfo(
    var saleGoodsNum:Int?=0,
    var soldGoodsNum:Int?=0,
    var commentNum:Int?=0,
    var credit:Int?=0,
    var score:Float?=0f
)
