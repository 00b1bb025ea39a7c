package net.dalmefen.base

abstract class BaseSheetFragmentImpl : BaseSheetFragment<BaseView, BasePresenter<BaseView>>(), BaseView {

    /**
     * Defaults to an empty presenter, so the presenter is never null.
     */
    override var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>() {}

}
