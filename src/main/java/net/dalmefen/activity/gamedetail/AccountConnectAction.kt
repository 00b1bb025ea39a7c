/*
 * Starts a free connection through the activity's presenter, passing the goods bean's code and
 * null for every other argument.
 */
package net.dalmefen.activity.gamedetail

internal class AccountConnectAction (val activity: NewComputerDetailActivity, val bean: YdnFunGoodsBean) : () -> Unit{

    override fun invoke() {
        activity.presenter.freeConnectionUse(null, null, null, null, bean.code)
    }

}
