/*
 * Help center presenter whose behavior comes wholly from BasePresenterImpl.
 */
package net.dalmefen.fragment.helpcenter

import net.dalmefen.base.BasePresenterImpl

class HelpCenterPresenterImpl : BasePresenterImpl<HelpCenterView>(), HelpCenterPresenter {
}
