/*
 * Pairs a required title string with a rotation string.
 */
package net.dalmefen.base

class MarQBean(
    val title: String,
    val rotation: String
)
