/*
 * Pairs the rename screen with its presenter: the view has the two success callbacks and the
 * presenter has the two matching update requests.
 */
package net.dalmefen.activity.my.changename

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface ChangeNameContract {
    interface ChangeNameView:BaseView{
        fun changeSuccess()
        fun updateDiskNameSuccess(diskName:String)
    }
    interface ChangeNamePresenter:BasePresenter<ChangeNameView>{
        fun userUpdateNickname(nickname:String)
        fun updateDiskName(diskId:String,diskName:String)
    }
}
