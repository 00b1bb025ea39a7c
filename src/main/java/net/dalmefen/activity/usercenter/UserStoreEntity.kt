/*
 * Store statistics for a user, with every field nullable and defaulting to zero.
 */
package net.dalmefen.activity.usercenter

class UserStoreEntity(
    var saleGoodsNum:Int? = 0,
    var soldGoodsNum:Int? = 0,
    var commentNum:Int? = 0,
    var credit:Int? = 0,
    var score:Float? = 0.0F
)
