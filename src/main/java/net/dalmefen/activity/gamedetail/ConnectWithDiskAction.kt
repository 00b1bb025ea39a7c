/*
 * Disk counterpart of the account action: invoking it requests a free connection by the bean's
 * goods code.
 */
package net.dalmefen.activity.gamedetail

class ConnectWithDiskAction(
    private val activity: NewGameDetailActivity,
    private val bean: YdnFunGoodsBean
) : () -> Unit {
    override fun invoke() {
        activity.presenter.freeConnectionUse(goodsCode = bean.code)
    }

}
