package net.dalmefen.base

abstract class BaseFragmentImpl : BaseFragment<BaseView, BasePresenter<BaseView>>(), BaseView {

    /**
     * Defaults to an empty presenter, so getPresenter never returns null.
     */
    private var presenter: BasePresenter<BaseView> = object : BasePresenterImpl<BaseView>() {}
    override fun getPresenter(): BasePresenter<BaseView> = presenter
    override fun setPresenter(presenter: BasePresenter<BaseView>) {
        this.presenter = presenter
    }
}
