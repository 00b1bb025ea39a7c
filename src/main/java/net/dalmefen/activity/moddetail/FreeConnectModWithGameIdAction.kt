package net.dalmefen.activity.moddetail

/**
 * Like FreeConnectModAction, but also sends the game id (null when no mod info is loaded) and empty
 * content.
 */
class FreeConnectModWithGameIdAction(var activity: ModDetailActivity) :() ->Unit{
    override fun invoke() = activity.run {
            presenter.freeConnectionUse(modId = modId, connectLocation = "11", gameid = mModInfoEntrity?.gameid)
        }
}
