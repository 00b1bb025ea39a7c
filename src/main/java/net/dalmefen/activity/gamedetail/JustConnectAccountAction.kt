/*
 * Requests a free connection by the activity's current game id rather than by a goods code.
 */
package net.dalmefen.activity.gamedetail

class JustConnectAccountAction(
    private val activity: NewGameDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.freeConnectionUse(gameid = activity.mGameId)
    }
}
