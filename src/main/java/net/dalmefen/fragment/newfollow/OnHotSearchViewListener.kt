/*
 * Hot-search callbacks: one receives the clicked entity, the other asks for more results.
 */
package net.dalmefen.fragment.newfollow

interface OnHotSearchViewListener {
    fun onHotItemClick(entity: HotSearchEntity)
    fun moreHotSearch()
}
