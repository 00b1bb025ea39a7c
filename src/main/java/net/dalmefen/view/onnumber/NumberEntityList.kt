/*
 * Wraps a nullable, mutable list of NumberEntity entries, null by default.
 */
package net.dalmefen.view.onnumber

class NumberEntityList(
        var numberList: MutableList<NumberEntity>? = null
)
