/*
 * Pairs the recommendation screen's view, which receives grouped switch settings, with a presenter
 * that loads the settings and changes one setting at a time.
 */
package net.dalmefen.activity.personalrecomme

import net.dalmefen.activity.pushmanager.PushBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface PersonalRecommeContract {
    interface PersonalRecommeView : BaseView {
        fun setData(list: List<List<PushBean>>)
    }

    interface PersonalRecommePresenter : BasePresenter<PersonalRecommeView> {
        fun listNoticeConfig()
        fun changeNoticeConfig(confCode: String, confValue: String)
    }
}
