/*
 * MVP contract: the view shows grouped settings, and the presenter loads them and sends single
 * changes.
 */
package net.dalmefen.activity.pushmanager

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface PushManagerContract {

    interface PushManagerView : BaseView{
        fun setData(list :List<List<PushBean>>)
    }

    interface PushManagerPresenter : BasePresenter<PushManagerView>{
        fun listNoticeConfig()
        fun changeNoticeConfig(confCode:String,confValue:String)
    }
}
