/*
 * After a zone is picked, its id is added to the shared connection parameter map. A free
 * connection starts when freeConnect is "true"; otherwise a paid one starts.
 */
package net.dalmefen.activity.web

internal class SelectZoneAction(private val paramMap: MutableMap<String, String>,val activity:WebActivity) : Function1<String, Unit> {
    override fun invoke(zoneId: String) {
        paramMap["zoneId"] = zoneId
        if (paramMap["freeConnect"] == "true") {
            activity.presenter.startFreeConnect(paramMap)
        } else {
            activity.presenter.startPayConnect(paramMap)
        }
    }
}
