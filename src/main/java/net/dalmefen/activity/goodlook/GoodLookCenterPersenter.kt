/*
 * Presenter contract for fetching the user's information for the good-look center view.
 */
package net.dalmefen.activity.goodlook

import net.dalmefen.base.BasePresenter

interface GoodLookCenterPersenter :BasePresenter<GoodLookCenterView>{


    fun getUserInformation(token: String)
}
