/*
 * Shows configuration options as tappable labels and highlights the chosen ones. While
 * selectConfiguselimit is empty, items whose defaultChoose is "1" are highlighted. Once it is set,
 * the highlight goes to items whose uselimit matches it. isFree picks one of two highlight colour
 * pairs, and every other item gets dark text on a transparent background. Each label registers a
 * child click on configname, so the host handles taps through the base adapter's child-click
 * listener.
 */
package net.dalmefen.fragment.zonedialog

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class ConfigAdapter(val isFree: Boolean, datas: List<ConfigEntity>) :
    BaseQuickAdapter<ConfigEntity, BaseViewHolder>(R.layout.item_zoneconfig, datas) {

    /**
     * An empty value means no explicit choice yet. convert reads it only when a row is bound, so
     * after changing it the rows must be rebound before the new highlight shows.
     */
    var selectConfiguselimit = ""

    override fun convert(helper: BaseViewHolder?, item: ConfigEntity?) {
        helper?.setText(R.id.configname, item?.title)
        if (isFree) {
            // An explicit choice overrides defaultChoose entirely. If several items share the same
            // uselimit, all of them are highlighted.
            if (selectConfiguselimit.isNotEmpty()) {
                if (selectConfiguselimit == item?.uselimit) {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#41d058"))
                    helper?.setBackgroundColor(R.id.configname, Color.parseColor("#ECFAEE"))
                } else {
                    // Both colours are set in every branch because recycled rows would otherwise
                    // keep the previous item's highlight.
                    helper?.setTextColor(R.id.configname, Color.parseColor("#333333"))
                    helper?.setBackgroundColor(R.id.configname, Color.TRANSPARENT)
                }
            } else {
                if (item?.defaultChoose == "1") {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#41d058"))
                    helper?.setBackgroundColor(R.id.configname, Color.parseColor("#ECFAEE"))
                } else {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#333333"))
                    helper?.setBackgroundColor(R.id.configname, Color.TRANSPARENT)
                }
            }
        } else {
            if (selectConfiguselimit.isNotEmpty()) {
                if (selectConfiguselimit == item?.uselimit) {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#D0A163"))
                    helper?.setBackgroundColor(R.id.configname, Color.parseColor("#F4EFE9"))
                } else {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#333333"))
                    helper?.setBackgroundColor(R.id.configname, Color.TRANSPARENT)
                }
            } else {
                if (item?.defaultChoose == "1") {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#D0A163"))
                    helper?.setBackgroundColor(R.id.configname, Color.parseColor("#F4EFE9"))
                } else {
                    helper?.setTextColor(R.id.configname, Color.parseColor("#333333"))
                    helper?.setBackgroundColor(R.id.configname, Color.TRANSPARENT)
                }
            }
        }
        // Registered on every bind so that each recycled row reports taps on its label.
        helper?.addOnClickListener(R.id.configname)
    }
}
