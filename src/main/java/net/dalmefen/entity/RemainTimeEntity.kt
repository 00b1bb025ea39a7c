/*
 * Immutable values where onlyRemainTimeValue and cloudCoin default to the string "0" and the other
 * three must be passed.
 */
package net.dalmefen.entity

class RemainTimeEntity(val remaintimevalue: String, val cptremaintimevalue: String, val isFree: Boolean,
                       val onlyRemainTimeValue: String = "0", val cloudCoin: String = "0")
