/*
 * Holds two optional lists of OrderSearchEntity, one for order and one for search type.
 */
package net.dalmefen.entity

class MyCreate (
    var order: List<OrderSearchEntity>? = null,
    var searchType: List<OrderSearchEntity>? = null,

    )
