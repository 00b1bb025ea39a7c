/*
 * Lets a sheet fragment serve as its own BaseView, using a generic default presenter.
 */
package net.dalmefen.base

abstract class BaseSuperSheetFragmentImpl :
    BaseSuperSheetFragment<BaseView, BasePresenter<BaseView>>(), BaseView {

    override var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>() {}
}
