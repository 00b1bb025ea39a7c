/*
 * Tells the presenter's view, when one is set, that connecting failed.
 */
package net.dalmefen.base

/**
 * @des 通知界面连接失败
 */
internal class ConnectErroredAction(private val presenter: ComConnectPresenterImpl<*>) : () -> Unit {
    override fun invoke() {
        presenter.mView?.onConnectErrored()
    }
}
