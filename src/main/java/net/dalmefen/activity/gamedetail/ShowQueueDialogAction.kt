/*
 * Opens the zone picker for a queued connect and passes it any useLimit found in the queue
 * entity's config. Each secondary constructor supplies the callback for one activity type. Both
 * callbacks write isQueue, noAllowUserCpt and zoneId into paramMap before starting the connect.
 */
package net.dalmefen.activity.gamedetail

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment

/**
 * Shows the zone dialog for a queued connect; the chosen zone starts the queued free connect of
 * the detail screen (ComputerDetailActivity or NewGameDetailActivity).
 */
internal class ShowQueueDialogAction(
    private val queueEntity: QueueEntity,
    private val activity: FragmentActivity,
    private val paramMap: MutableMap<String, String>,
    private val onZone: (String) -> Unit
) :
    () -> Unit {

    constructor(queueEntity: QueueEntity, activity: ComputerDetailActivity, paramMap: MutableMap<String, String>) :
            this(queueEntity, activity, paramMap, ShowQueueDialogZoneCallback(paramMap, activity))

    constructor(queueEntity: QueueEntity, activity: NewGameDetailActivity, paramMap: MutableMap<String, String>) :
            this(queueEntity, activity, paramMap, { zoneId ->
                paramMap["isQueue"] = "1"
                paramMap["noAllowUserCpt"] = "0"
                paramMap["zoneId"] = zoneId
                activity.presenter.startFreeConnect(paramMap)
            })

    override fun invoke() {
        val it = queueEntity
        // The substring check decides whether config is parsed at all. When it matches, limit is
        // the useLimit value, or an empty string if that key is missing or null. Otherwise limit
        // is null.
        val limit = if (it.config != null && it.config!!.contains("useLimit")) {
            val useLimit = JSON.parseObject(it.config).getString("useLimit") ?: ""
            useLimit
        } else {
            null
        }
        val zoneDialogFragment = ZoneDialogFragment(limit, null, onZone)
        zoneDialogFragment.show(this.activity.supportFragmentManager, "zoneselect")
    }
}
