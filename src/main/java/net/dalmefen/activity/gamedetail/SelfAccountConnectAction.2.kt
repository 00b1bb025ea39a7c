package net.dalmefen.activity.gamedetail

class SelfAccountConnectAction(
    private val activity: NewGameDetailActivity,
    private val number: String,
    private val password: String
) : () -> Unit {
    /**
     * Sends the typed credentials with the game id read at invoke time.
     */
    override fun invoke() {
        activity.presenter.freeConnectionUse(
            gameId = activity.mGameId,
            number = number,
            password = password
        )
    }
}
