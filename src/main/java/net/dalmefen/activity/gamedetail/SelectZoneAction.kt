package net.dalmefen.activity.gamedetail

internal class SelectZoneAction (val paramMap: MutableMap<String, String>, val activity: NewComputerDetailActivity) : (String) -> Unit{
    override fun invoke(it: String) {
        // Writes into the caller's map in place, so a later connect with the same map keeps this
        // zone.
        paramMap.put("zoneId", it)
        activity.presenter.startFreeConnect(paramMap)
    }
}
