/*
 * Help center presenter contract, adding nothing to BasePresenter.
 */
package net.dalmefen.fragment.helpcenter

import net.dalmefen.base.BasePresenter

interface HelpCenterPresenter : BasePresenter<HelpCenterView>
