package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment

internal class ShowQueueDialogAction(
    private val queueEntity: QueueEntity,
    private val activity: ComputerDetailActivity,
    private val paramMap: MutableMap<String, String>
) :
    () -> Unit {
    override fun invoke() {
        val it = queueEntity
        // The substring check skips JSON parsing when config lacks useLimit. If parsing runs but
        // yields no value, the limit is an empty string, not null.
        val limit = if (it.config != null && it.config!!.contains("useLimit")) {
            val useLimit = JSON.parseObject(it.config).getString("useLimit") ?: ""
            useLimit
        } else {
            null
        }
        val zoneDialogFragment = ZoneDialogFragment(limit, null, ShowQueueDialogZoneCallback(paramMap,activity))
        zoneDialogFragment.show(this.activity.supportFragmentManager, "zoneselect")
    }
}
