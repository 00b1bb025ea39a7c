/*
 * Marks the caller's map, in place, as a queued request with the picked zone id, then starts the
 * free connect.
 */
package net.dalmefen.activity.gamedetail

internal class QueueZoneSelectAction (val paramMap: MutableMap<String, String>, val activity: NewComputerDetailActivity) : (String) -> Unit{
    override fun invoke(it: String) {
        paramMap.put("isQueue", "1")
        paramMap.put("noAllowUserCpt", "0")
        paramMap.put("zoneId", it)
        activity.presenter.startFreeConnect(paramMap)
    }
}
