/*
 * Pairs two optional lists of OrderSearchEntity, order and rankType, both null until set.
 */
package net.dalmefen.entity

class Rank(var order: List<OrderSearchEntity>? = null,
           var rankType: List<OrderSearchEntity>? = null)
