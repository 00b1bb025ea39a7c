/*
 * Declares what the history screen can ask for: a paged load, clearing the whole history, and
 * deleting one entry.
 */
package net.dalmefen.activity.foot

import net.dalmefen.base.BasePresenter

interface FootPresenter : BasePresenter<FootView> {
    fun getUserHistoryList(page: Int)
    fun deleteUserAllHistory()
    fun deleteUserHistoryById(gameId: String?, steamGameId: String?, isydnnew: String?, position: Int)
}
