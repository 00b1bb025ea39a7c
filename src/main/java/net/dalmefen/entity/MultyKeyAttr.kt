/*
 * Pairs an optional list of MultySubKeyEntity entries with a downType code.
 */
package net.dalmefen.entity

class MultyKeyAttr(
    var menuSubKeys:List<MultySubKeyEntity>? = null,
    var downType: Int? = 0
)
