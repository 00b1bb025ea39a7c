package net.dalmefen.activity.gamedetail

class SelectZoneAction(
    private val paramMap: MutableMap<String, String>,
    private val activity: NewGameDetailActivity
) : (String) -> Unit {
    /**
     * Writes zoneId into the caller's map in place, replacing any earlier value.
     */
    override fun invoke(zoneId: String) {
        paramMap["zoneId"] = zoneId
        activity.presenter.startFreeConnect(paramMap)
    }

}
