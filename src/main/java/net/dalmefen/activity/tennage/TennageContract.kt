/*
 * Pairs the Tennage screen with its presenter: getDefault fetches the entries and showTennage
 * receives them as a list.
 */
package net.dalmefen.activity.tennage

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class TennageContract {

    interface TennageView : BaseView {
        fun showTennage(entityList: MutableList<TennageEntity>)
    }

    interface TennagePresenter : BasePresenter<TennageView> {
        fun getDefault()
    }

}
