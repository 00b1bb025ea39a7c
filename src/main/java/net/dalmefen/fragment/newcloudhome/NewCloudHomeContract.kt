/*
 * Binds a view interface to a presenter whose only added call is clearIconNum.
 */
package net.dalmefen.fragment.newcloudhome

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface NewCloudHomeContract {
    interface NewCloudHomeView : BaseView{

    }
    interface NewCloudHomePresenter:BasePresenter<NewCloudHomeView>{
        fun clearIconNum()
    }
}
