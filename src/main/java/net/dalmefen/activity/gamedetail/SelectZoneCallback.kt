/*
 * Receives a picked zone id, writes it into the shared map as zoneId, then starts a free connect.
 */
package net.dalmefen.activity.gamedetail

internal class SelectZoneCallback(private val paramMap: MutableMap<String, String>, private val activity: ComputerDetailActivity) :
    (String) -> Unit {
    override fun invoke(it: String) {
        paramMap.put("zoneId", it)
        this.activity.presenter.startFreeConnect(this.paramMap)
    }
}
