/*
 * Presenter for the host dialog; it adds nothing to BasePresenterImpl.
 */
package net.dalmefen.fragment.hostdialog

import net.dalmefen.base.BasePresenterImpl

class HostDialogPresenterImpl : BasePresenterImpl<HostDialogContract.HostDialogView>(), HostDialogContract.HostDialogPresenter {

}
