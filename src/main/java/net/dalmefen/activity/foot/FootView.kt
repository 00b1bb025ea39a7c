/*
 * Callbacks the presenter uses to deliver a history page, or null, and to confirm each deletion.
 */
package net.dalmefen.activity.foot

import net.dalmefen.base.BaseView
import net.dalmefen.entity.PageEntity

interface FootView : BaseView {
    fun showFootGame(result: PageEntity<List<FootEntity>>?, footpage: Int)
    fun deleteUserAllHistorySuccess()
    fun deleteUserHistoryByIdSuccess(position: Int)
}
