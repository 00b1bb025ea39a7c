/*
 * Invoking it requests a free connection from the activity presenter, passing only mGameId.
 */
package net.dalmefen.activity.gamedetail

internal class ConnectByGameIdAction(private val activity: ComputerDetailActivity) :
    () -> Unit {
    override fun invoke() {
        this.activity.presenter.freeConnectionUse(null, this.activity.mGameId, null, null, null)
    }
}
