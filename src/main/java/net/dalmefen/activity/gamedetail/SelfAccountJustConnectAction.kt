package net.dalmefen.activity.gamedetail

internal class SelfAccountJustConnectAction (val activity: NewComputerDetailActivity) : () -> Unit{
   override fun invoke() {
       // Same connect as the self-account action, without credentials.
       activity.presenter.freeConnectionUse(null, activity.mGameId, null, null, null)
    }

}
