package net.dalmefen.base

/**
 * 引入presenter的抽象Activity继承自BaseActivity
 */
abstract class BaseActivityImpl : BaseActivity<BaseView, BasePresenter<in BaseView>>(),
        BaseView {
    /**
     * Defaults to an empty presenter so getPresenter works before setPresenter is ever called.
     */
    private var presenter:BasePresenter<in BaseView> = object : BasePresenterImpl<BaseView>() {

    }
    override fun getPresenter(): BasePresenter<BaseView> {
        // Unchecked cast from the in-projected field type.
        return presenter as BasePresenter<BaseView>
    }

    override fun setPresenter(presenter: BasePresenter<in BaseView>) {
        this.presenter = presenter
    }

}
