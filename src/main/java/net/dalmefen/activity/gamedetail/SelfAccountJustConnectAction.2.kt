package net.dalmefen.activity.gamedetail

class SelfAccountJustConnectAction(private val activity: NewGameDetailActivity) :
    () -> Unit {
    /**
     * Connects by game id only; no credentials are sent.
     */
    override fun invoke() {
        activity.presenter.freeConnectionUse(gameId = activity.mGameId)
    }
}
