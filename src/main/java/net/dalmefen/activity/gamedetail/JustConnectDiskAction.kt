/*
 * Disk counterpart of the plain connect: requests a free connection by the activity's game id.
 */
package net.dalmefen.activity.gamedetail

class JustConnectDiskAction(
    private val activity: NewGameDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.freeConnectionUse(gameid = activity.mGameId)
    }

}
