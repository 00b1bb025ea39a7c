/*
 * Callback that asks the activity's presenter for a free connection using the chosen bean's goods
 * code.
 */
package net.dalmefen.activity.gamedetail

class ConnectWithAccountAction(
    private val activity: NewGameDetailActivity,
    private val bean: YdnFunGoodsBean
) : () -> Unit {
    override fun invoke() {
        activity.presenter.freeConnectionUse(goodsCode = bean.code)
    }
}
