/*
 * Pairs empty view and presenter interfaces for the mail screen, binding only their base types
 * together.
 */
package net.dalmefen.activity.emailmanager

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class EmailManagerContract {

    interface EmailManagerView : BaseView {

    }

    interface EmailManagerPresenter : BasePresenter<EmailManagerView> {

    }
}
