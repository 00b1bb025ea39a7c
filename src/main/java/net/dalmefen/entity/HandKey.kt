/*
 * Holds two nullable lists of OrderSearchEntity, order and handType, both null by default.
 */
package net.dalmefen.entity

class HandKey(var order: MutableList<OrderSearchEntity>? = null,var handType: MutableList<OrderSearchEntity>? = null)
