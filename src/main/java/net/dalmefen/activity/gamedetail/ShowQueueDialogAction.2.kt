package net.dalmefen.activity.gamedetail

import com.alibaba.fastjson.JSON
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment

class ShowQueueDialogAction(
    private val queueEntity: QueueEntity,
    private val activity: NewGameDetailActivity,
    private val paramMap: MutableMap<String, String>
) : () -> Unit {
    override fun invoke() {
        val configStr = queueEntity.config
        // Null when config is missing or lacks the text useLimit; empty when the parsed value is
        // absent.
        val useLimitStr =
            if (configStr != null && configStr.contains("useLimit")) {
                val config = JSON.parseObject(configStr)
                config.getString("useLimit") ?: ""
            } else {
                null
            }

        ZoneDialogFragment(useLimitStr) { zoneId ->
            paramMap["isQueue"] = "1"
            paramMap["zoneId"] = zoneId
            activity.presenter.startFreeConnect(paramMap)
        }.show(activity.supportFragmentManager, "zoneselect")
    }
}
