/*
 * Declares the view and presenter pair for the in-use hosts screen. The presenter issues host
 * actions such as connect, disconnect, repair, restart and loading the current host, and the view
 * receives the results. Most calls carry a list position so the view can update the matching row.
 */
package net.dalmefen.fragment.using

import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface UsingContract {
    interface UsingView :BaseView{
        fun connectByOtherTerminal(message: String?, userCptId: String?,position:Int)
        fun connectSuccess(result: ConnectUseResult)

        fun addComputerData(list: MutableList<CurrentcptBean>)
        fun updateFormatState(state: String, position: Int)
        fun updateRepairState(position: Int, repairState: String)
        fun disConnect(position: Int, isNeedScore:String,cptId: String)
        fun disConnectWithCoin(currentcptBean: CurrentcptBean,position: Int)
        fun repair(state: String)
    }
    interface UsingPresenter : BasePresenter<UsingView>{
        /**
         * autoConnect is nullable and defaults to false when the caller omits it.
         */
        fun repairHost(userCptId: String, position: Int,autoConnect:Boolean?=false)

        fun restartHost(cptId: String, zoneId: String,position: Int)

        /**
         * 断开连接
         */
        fun disconnect(cptId: String,position: Int)

        /**
         * 连接主机
         */
        fun connectUse(userCptId: String?,position: Int)

        /**
         * 获取当前主机
         */
        fun useCurrentCpt()
    }
}
