package net.dalmefen.activity.gamedetail

/**
 * Makes the same call as FreeConnectionUseViewClick2: only mGameId, all other arguments null.
 */
internal class FreeConnectionUseViewClick3(private val activity: ComputerDetailActivity) :
    () -> Unit {
    override fun invoke() {
        this.activity.presenter.freeConnectionUse(null, this.activity.mGameId, null, null, null)
    }
}
