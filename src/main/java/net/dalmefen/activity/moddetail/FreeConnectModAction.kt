/*
 * Callback asking the activity's presenter for a free connection for this mod, with location "11".
 */
package net.dalmefen.activity.moddetail

class FreeConnectModAction(var activity: ModDetailActivity) :() ->Unit{
    override fun invoke() = activity.run {
            presenter.freeConnectionUse(modId = modId, connectLocation = "11")
        }
}
