/*
 * Lists the callbacks the group manager presenter drives. All six have empty default bodies, so an
 * implementing view overrides only those it needs.
 */
package net.dalmefen.fragment.groupmanager

import net.dalmefen.base.BaseView

interface GroupManagerView : BaseView {


    fun showTopView(keyGroupBean: KeyGroupBean) {

    }

    fun showData(keyGroupBean: KeyGroupBean) {

    }


    fun changeState(changeState: Int) {

    }

    fun finshRefresh() {

    }

    fun showGameData(gameListBean: gameListBean) {

    }

    fun addGroupSuccess(groupId: String) {

    }
}
