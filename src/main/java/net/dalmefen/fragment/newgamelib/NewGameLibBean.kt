/*
 * Paged result holding count, page, totalPage and a mutable list of NewDataBean rows.
 */
package net.dalmefen.fragment.newgamelib

data class NewGameLibBean(
    val count: Int,
    val data: MutableList<NewDataBean>,
    val page: Int,
    val totalPage: Int
) {
}
