package net.dalmefen.activity.gamedetail

internal class SelfAccountConnectAction (val activity: NewComputerDetailActivity, val number: String, val password :String) : () -> Unit{
    override fun invoke() {
        // Sends the entered number and password with the game id.
        activity.presenter.freeConnectionUse(null, activity.mGameId, number, password, null)
    }

}
