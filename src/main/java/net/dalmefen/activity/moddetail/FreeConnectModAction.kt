package net.dalmefen.activity.moddetail

import net.dalmefen.base.ComConnectPresenter

/**
 * Runs the free-connection call for this mod with type "11" and default values for the other
 * arguments.
 */
class FreeConnectModAction(var activity: ModDetailActivity) :() ->Unit{
    /**
     * The cast throws ClassCastException if the presenter is not a ComConnectPresenter.
     */
    override fun invoke() = activity.run {
            (presenter as ComConnectPresenter<*>).freeConnectionUse(modId = modId, connectLocation = "11")
        }
}
