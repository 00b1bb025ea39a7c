/*
 * Declares the operations a collection screen's presenter serves for its CollectView: paged
 * loading of goods, mods, games and dynamics, deletion by id with a list position, starting a
 * connection and toggling a collection.
 */
package net.dalmefen.fragment.my.collect

import net.dalmefen.base.BasePresenter

interface CollectPresenter : BasePresenter<CollectView> {

    fun listGoodsStore(page: Int)
    fun loadCollectMods(companyId: String, page: Int)
    fun loadCollectGames(page: Int)
    fun getUserCollectGameList(curPage: Int)
    fun deleteUserCollectById(fid: String?, position: Int)
    fun startCafeConnect(computerId: String)
    fun getCollectDynamic(page: Int)
    fun dynamicRefresh(target: String, targetId: String, position: Int)
    fun collection(
        target: String,
        targetId: String,
        operation: String,
        position: Int
    ){
    }
}
