/*
 * Shows a zone picker; the chosen zone id and isQueue=1 go into paramMap before the presenter's
 * free or paid connect call.
 */
package net.dalmefen.activity.web

import com.alibaba.fastjson.JSON
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment

class QueueDialogAction(private val queueEntity: QueueEntity, private val activity: WebActivity, private val paramMap: MutableMap<String, String>) : ((() -> Unit)) {
    override fun invoke() {
        var userLimit: String? = null
        if (queueEntity.config?.contains("useLimit") == true) {
            // A key found in the raw text but null in the JSON gives an empty string; no key
            // leaves userLimit null.
            userLimit = JSON.parseObject(queueEntity.config).getString("useLimit") ?: ""
        }
        val zoneDialogFragment = ZoneDialogFragment(userLimit) {
            paramMap["isQueue"] = "1"
            paramMap["zoneId"] = it
            // This is only a substring check: isUsePayTime appearing anywhere in config picks the
            // free path, whatever its value.
            if (queueEntity.config?.contains("isUsePayTime") == true) {
                //免费设备
                paramMap["noAllowUserCpt"] = "0"
                activity.presenter.startFreeConnect(paramMap)
            } else {
                //计费设备
                activity.presenter.startPayConnect(paramMap)
            }
        }
        val manager = activity.supportFragmentManager
        zoneDialogFragment.show(manager, "zoneselect")
    }
}
