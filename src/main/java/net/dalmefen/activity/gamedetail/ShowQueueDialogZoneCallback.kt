/*
 * Marks the shared map as a queued connect with noAllowUserCpt 0 and the picked zoneId, then
 * starts the free connect. The caller's map sees these keys.
 */
package net.dalmefen.activity.gamedetail

internal class ShowQueueDialogZoneCallback(private val paramMap: MutableMap<String, String>, private val activity: ComputerDetailActivity) :
    (String) -> Unit {
    override fun invoke(it: String) {
        paramMap.put("isQueue", "1")
        paramMap.put("noAllowUserCpt", "0")
        paramMap.put("zoneId", it)
        this.activity.presenter.startFreeConnect(this.paramMap)
    }
}
