/*
 * Pairs the sound list view with a presenter that saves one notice setting, given a configuration
 * code and value.
 */
package net.dalmefen.activity.my.pushvoice

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface PushVoiceContract {
    interface PushVoicePresenter :BasePresenter<PushVoiceView> {
        fun changeNoticeConfig(confCode :String,confValue: String)
    }
    interface PushVoiceView:BaseView {

    }
}
