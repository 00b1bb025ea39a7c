/*
 * Declares the loading calls for mod types, recommended mods and mod games, whose results reach
 * ComModView.
 */
package net.dalmefen.activity.mod

import net.dalmefen.base.BasePresenter

interface ComModPresenter : BasePresenter<ComModView> {
    fun loadModTypeList()
    fun loadModRecommend(gameId: String?, page: Int, keyWord: String, typeId: String? = "", tag: String? = "")
    fun loadModGame(page: Int, keyWord: String)
}
