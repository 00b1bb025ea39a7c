/*
 * Declares the group manager presenter. Its paged group-list, game-search and game-list requests
 * hand their list to a success callback, while the no-argument list call and addGameKeyGroup
 * default to empty bodies.
 */
package net.dalmefen.fragment.groupmanager

import net.dalmefen.base.BasePresenter

interface GroupManagerPresenter : BasePresenter<GroupManagerView> {

    fun getGamekeyGroupList(page: Int, gameId: String, skipEntry: String, groupId: String, successCallBack: (List<GroupBean>?) -> Unit)

    fun getGamekeyGroupList(){}

    fun searchGame(page: Int, curSearchKey: String, successCallBack: (List<GamekeyboardBean>?) -> Unit)

    fun findKeyboardTypeFour(page: Int, successCallBack: (List<GamekeyboardBean>?) -> Unit): Unit

    fun addGameKeyGroup(name: String): Unit {}
}
