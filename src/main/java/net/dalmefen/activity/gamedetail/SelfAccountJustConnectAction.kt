package net.dalmefen.activity.gamedetail

/**
 * Connects by game id only, on the game's detail screen (NewComputerDetailActivity or
 * NewGameDetailActivity).
 */
internal class SelfAccountJustConnectAction(private val connect: () -> Unit) : () -> Unit {

    constructor(activity: NewComputerDetailActivity) :
            this({ activity.presenter.freeConnectionUse(null, activity.mGameId, null, null, null) })

    constructor(activity: NewGameDetailActivity) :
            this({ activity.presenter.freeConnectionUse(null, activity.mGameId, null, null, null) })

   override fun invoke() {
       // Same connect as the self-account action, without credentials.
       connect()
    }

}
