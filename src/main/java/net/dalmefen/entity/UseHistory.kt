/*
 * Wraps an order list that stays null until assigned.
 */
package net.dalmefen.entity

class UseHistory(
    var order: MutableList<OrderSearchEntity>? = null
)
