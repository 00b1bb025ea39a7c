/*
 * Presenter contract for LoginAccountView, declaring nothing beyond BasePresenter.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BasePresenter

interface LoginAccountPresenter : BasePresenter<LoginAccountView> {
}
