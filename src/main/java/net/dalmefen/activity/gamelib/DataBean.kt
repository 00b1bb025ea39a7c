/*
 * Immutable data class of five non-null fields, with generated equals, hashCode and copy.
 */
package net.dalmefen.activity.gamelib

data class DataBean(
    val hw_is_score: String,
    val iconurl: String,
    val id: Int,
    val title: String,
    val gameType: String
)
