/*
 * Wraps one optional list of OrderSearchEntity, null by default.
 */
package net.dalmefen.entity

class Share(var order: List<OrderSearchEntity>? = null)
