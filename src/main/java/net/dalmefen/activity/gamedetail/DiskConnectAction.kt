/*
 * Starts a free connection passing only the goods bean's code, with null for every other argument.
 */
package net.dalmefen.activity.gamedetail

internal class DiskConnectAction (val activity: NewComputerDetailActivity, val bean: YdnFunGoodsBean) : () -> Unit{
   override fun invoke() {
       activity.presenter.freeConnectionUse(null, null, null, null, bean.code)
    }
}
