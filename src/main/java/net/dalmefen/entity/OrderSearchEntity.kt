package net.dalmefen.entity

import java.io.Serializable

/**
 * One choice of an order or search type list: the name shown and the value sent back.
 */
class OrderSearchEntity(var name: String? = "", var value: String? = "") : Serializable
