/*
 * Serializable holder with nullable pages, count and a mutable ConsumeInfo list.
 */
package net.dalmefen.activity.my.consume

import java.io.Serializable

class ConsumeEntity(
    var pages: Int? = null,
    var data: MutableList<ConsumeInfo>? = null,
    var count: Int? = null) : Serializable
