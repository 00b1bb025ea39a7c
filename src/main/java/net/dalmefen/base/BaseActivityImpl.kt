package net.dalmefen.base

/**
 * 引入presenter的抽象Activity继承自BaseActivity
 */
abstract class BaseActivityImpl : BaseActivity<BaseView, BasePresenter<in BaseView>>(),
        BaseView {
    /**
     * Defaults to an empty presenter, so a subclass need not set one.
     */
    override var presenter: BasePresenter<in BaseView> = object : BasePresenterImpl<BaseView>() {

    }

}
