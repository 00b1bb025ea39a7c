package net.dalmefen.activity.gamedetail

/**
 * The zone picked in the zone dialog starts the free connect of the game's detail screen
 * (NewComputerDetailActivity or NewGameDetailActivity).
 */
internal class SelectZoneAction(val paramMap: MutableMap<String, String>, private val startFreeConnect: (MutableMap<String, String>) -> Unit) : (String) -> Unit {

    constructor(paramMap: MutableMap<String, String>, activity: NewComputerDetailActivity) :
            this(paramMap, { activity.presenter.startFreeConnect(it) })

    constructor(paramMap: MutableMap<String, String>, activity: NewGameDetailActivity) :
            this(paramMap, { activity.presenter.startFreeConnect(it) })

    override fun invoke(it: String) {
        // Writes into the caller's map in place, so a later connect with the same map keeps this
        // zone.
        paramMap.put("zoneId", it)
        startFreeConnect(paramMap)
    }
}
