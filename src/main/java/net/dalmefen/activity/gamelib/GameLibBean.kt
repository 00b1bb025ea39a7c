/*
 * Holds one page of games with its count and page totals.
 */
package net.dalmefen.activity.gamelib

data class GameLibBean(
    val count: Int,
    val data: MutableList<DataBean>,
    val page: Int,
    val totalPage: Int
)
