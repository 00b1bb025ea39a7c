/*
 * Opens the zone picking dialog for a queued connection, and the chosen zone goes to
 * QueueZoneSelectAction together with the shared parameter map.
 */
package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON

import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment

internal class QueueDialogAction (val queueEntity: QueueEntity, val activity: NewComputerDetailActivity, val paramMap :MutableMap<String, String>) : () -> Unit {

    override fun invoke() {
        val appConfig = queueEntity.config

        // stays null when the config carries no "useLimit" entry
        val useLimit = if (appConfig != null && appConfig.contains("useLimit")) {
            JSON.parseObject(appConfig).getString("useLimit") ?: ""
        } else {
            null
        }

        val fragment = ZoneDialogFragment(useLimit, null, QueueZoneSelectAction(paramMap, activity))

        fragment.show(activity. supportFragmentManager, "zoneselect")
    }
}
