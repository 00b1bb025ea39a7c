/*
 * Binds each DiskEntity to one disk row: its name, its size in GB, a remaining-time label, and
 * status markers and buttons chosen by operatestatus. When disktype is 1, the row always shows a
 * renew button labelled "续费" and hides the renewable marker. Any other disktype shows both only
 * when renew is "1". Taps on mount, unmount, repair and renew go to the adapter's child-click
 * listener.
 */
package net.dalmefen.view.assetlabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat

import net.dalmefen.R
import net.dalmefen.activity.disk.DiskEntity
import net.dalmefen.utils.toFormatTime

class MyAssetDiskAdapter(datas: List<DiskEntity>, val disktype: Int) : BaseQuickAdapter<DiskEntity, BaseViewHolder>(R.layout.item_myasset_disk, datas) {
    override fun convert(helper: BaseViewHolder?, item: DiskEntity?) {
        helper?.setText(R.id.item_assetdisk_diskname, item?.diskname ?: "")
        // A null size shows as 0. Any fraction is cut off, so 39.9 shows as "39GB".
        helper?.setText(R.id.item_assetdisk_size, (item?.size ?: 0).toInt().toString() + "GB")
        // A server-supplied remainTimeShow wins, and endtime is parsed only when it is null.
        helper?.setText(R.id.item_assetdisk_time, "剩余时间:" + (item?.remainTimeShow ?: parseTime(item)))
        helper?.setVisible(R.id.item_assetdisk_status_mounted, item?.operatestatus == "1")
        helper?.setVisible(R.id.item_assetdisk_status_error, item?.operatestatus == "-1")
        if (disktype == 1) {
            helper?.setVisible(R.id.item_assetdisk_renew, true)
            helper?.setText(R.id.item_assetdisk_renew, "续费")
            helper?.setVisible(R.id.item_assetdisk_canrenew, false)
        } else {
            helper?.setVisible(R.id.item_assetdisk_renew, item?.renew == "1")
            helper?.setVisible(R.id.item_assetdisk_canrenew, item?.renew == "1")
        }
        // With "2" only mount shows. With "1" the mounted marker and unmount show, and with "-1"
        // the error marker and repair show. Any other value hides them all.
        helper?.setVisible(R.id.item_assetdisk_mount, item?.operatestatus == "2")
        helper?.setVisible(R.id.item_assetdisk_unmount, item?.operatestatus == "1")
        helper?.setVisible(R.id.item_assetdisk_repair, item?.operatestatus == "-1")
        helper?.addOnClickListener(R.id.item_assetdisk_mount)
        helper?.addOnClickListener(R.id.item_assetdisk_unmount)
        helper?.addOnClickListener(R.id.item_assetdisk_repair)
        helper?.addOnClickListener(R.id.item_assetdisk_renew)
    }

    /**
     * Parses endtime as "yyyy-MM-dd HH:mm:ss" in the device time zone and formats the time left
     * through toFormatTime. The field before the first colon is taken as total hours and split
     * into days and hours. For example, 50 gives "2天2小时", 48 gives "2天", 5 gives "5小时" and 0 gives
     * "0小时". A null or unparsable endtime also ends in "0小时".
     */
    private fun parseTime(disk: DiskEntity?): String {
        disk ?: return "0小时"
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val dt = sdf.parse(disk.endtime)
            val formatTime = toFormatTime(dt.time - System.currentTimeMillis())
            val time = formatTime.split(":")
            val hour = time[0].toInt() % 24
            val day = time[0].toInt() / 24
            if (hour == 0 && day == 0) {
                "0小时"
            } else {
                when {
                    day > 0 && hour > 0 -> {
                        day.toString() + "天" + hour + "小时"
                    }
                    day > 0 && hour == 0 -> {
                        day.toString() + "天"
                    }
                    else -> {
                        hour.toString() + "小时"
                    }
                }
            }
        } catch (e: Exception) {
            "0小时"
        }
    }
}
