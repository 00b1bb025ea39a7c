/*
 * Serializable cost record whose showMessage445 pair cannot be reassigned after construction.
 */
package net.dalmefen.fragment.sources

import java.io.Serializable

/**
 * isFree defaults to "1" and both messages to empty, while the rest default to null.
 */
class UseCoinEntity(
    var isFree: String? = "1",
    var cost: String? = null,
    var time: String? = null,
    var consumptionCost: String? = null,
    var freeTime: String? = null,
    var showMessage: String? = "",
    val showMessage445: String? = "",
    val showMessage445Color: MutableList<String>? = null
): Serializable {

}
