/*
 * Presenter for the upload screen, adding nothing to the base implementation.
 */
package net.dalmefen.activity.upload

import net.dalmefen.base.BasePresenterImpl

class UploadPresenterImpl : BasePresenterImpl<UploadContract.UploadView>(), UploadContract.UploadPresenter {
}
