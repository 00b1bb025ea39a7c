/*
 * Receives each loaded mod page; a null result means failure or an empty response.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BaseView

interface Mine_ModView: BaseView {
    fun showHistoy(result: ModPageEntity?,historyPage: Int)
    fun showCollect(result: ModPageEntity?,historyPage: Int)
    fun showCreated(result: ModPageEntity?,historyPage: Int)
}
