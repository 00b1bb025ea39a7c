/*
 * Groups three lists of OrderSearchEntity, each nullable and null by default.
 */
package net.dalmefen.entity

class GameKey(
    var order: List<OrderSearchEntity>? = null,
    var searchType: List<OrderSearchEntity>? = null,
    var gameKeyList: List<OrderSearchEntity>? = null
) {

}
