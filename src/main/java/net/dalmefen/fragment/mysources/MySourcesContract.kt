/*
 * Pairs the screen that lists sources with the presenter that loads, reboots, repairs, connects,
 * deletes, renames and restores them. The presenter sends the requests, and each result comes back
 * through the view methods named here. Most calls carry a list position, so the view can change
 * one row instead of redrawing the whole list.
 */
package net.dalmefen.fragment.mysources

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface MySourcesContract {

    //view
    interface MySourcesView: BaseView {
        fun setsources(listres: UseMountBean)

        fun deleteSource(position: Int)

        fun updateMySource(userCptId : String?)

        fun connectByOtherTerminal(message: String?, userCptId: String?, position: Int)

        fun connectSuccess(encry: ConnectUseResult)

        fun renameDialogSuccess(position: Int)

        fun repair(state: String)

        fun updateFormatState(repairState: String, position : Int)

        /**
         * Replaces only the row at position with a freshly fetched entry. It pairs with the
         * presenter's getUseMonthCpt(position).
         */
        fun refreshItemData(position: Int, useMonthCpt: UseMonthCpt)
    }

    interface MySourcesPresenter : BasePresenter<MySourcesView> {
        fun getUseMonthCpt()

        fun rebootSource(cptid: String?,zoneId: String, position: Int)

        fun repairHost(userCptId: String, position: Int, autoConnect: Boolean?)

        fun connectUse(userCptId: String?, position: Int)

        fun deleteSource(cptid: String?, position: Int)

        fun updateCptName(cptId: String?, cptName: String, position: Int)

        fun cptUpCheck(userCptId: String?)

        /**
         * This overload reloads the same data as getUseMonthCpt() but reports back through
         * refreshItemData, not setsources.
         */
        fun getUseMonthCpt(position: Int)

        fun restoreVm(cptId: String, position: Int)

    }

}
