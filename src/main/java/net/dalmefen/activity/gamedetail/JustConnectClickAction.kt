package net.dalmefen.activity.gamedetail

/**
 * Connects by the activity's game id only, with no account or goods code.
 */
internal class JustConnectClickAction (val activity: NewComputerDetailActivity) : () -> Unit{
    override fun invoke() {
        activity.presenter.freeConnectionUse(null, activity.mGameId, null, null, null)
    }

}
