/*
 * Page-based model loads, by company id, whose results the view displays per tab.
 */
package net.dalmefen.fragment.my

import net.dalmefen.base.BasePresenter

/**
 * Description: 我的模型页面
 */
interface Mine_ModPresenter : BasePresenter<Mine_ModView> {

    fun loadHistoryMods(companyId: String, historyPage: Int)

    fun loadCreatedMods(companyId: String, page: Int)

    fun loadCollectMods(companyId: String, page: Int)
}
