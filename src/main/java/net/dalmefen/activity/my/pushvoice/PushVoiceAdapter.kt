/*
 * Binds each sound row to a name and a checkbox and keeps the checkboxes acting as a single
 * choice. Every bound holder is kept in holders, so checking one box can walk them all, uncheck
 * the others and report the checked row's item and position to the listener. checkPos records the
 * checked row and is reapplied on each bind, so recycled rows show the right state. Unchecking a
 * box hides its marker and reports null.
 */
package net.dalmefen.activity.my.pushvoice

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 提示音列表适配器
 */
class PushVoiceAdapter(
    datas: List<PushVoiceBean>,
    val listener: (PushVoiceBean?, Int) -> Unit
) : BaseQuickAdapter<PushVoiceBean, BaseViewHolder>(datas) {

    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_pushvoice, parent, false)
    }

    /**
     * -1 matches no row position, so no row is checked until the activity sets it.
     */
    var checkPos: Int = -1

    /**
     * Each holder is listed once however often it is bound; nulls are skipped
     * when looping.
     */
    internal val holders = mutableListOf<BaseViewHolder?>()


    override fun convert(helper: BaseViewHolder?, item: PushVoiceBean?) {
        if (helper !in holders) holders.add(helper)
        helper?.setText(R.id.item_voicename, item?.name)
        helper?.addOnClickListener(R.id.rootview)
        helper?.getView<CheckBox>(R.id.voice_ecvloose)?.run {
            // Reapplied on every bind because holders are reused for other positions.
            isChecked = helper.layoutPosition == checkPos
            if (isChecked) {
                helper.getView<ImageView>(R.id.item_gametype_iv).visibility = View.VISIBLE
            }
            onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    helper.getView<ImageView>(R.id.item_gametype_iv).visibility = View.VISIBLE
                    holders@ for (holder in holders) {
                        holder ?: continue@holders
                        val view = holder.getView<CheckBox>(R.id.voice_ecvloose) ?: continue
                        // Unchecking the previously checked box fires its own handler, which hides
                        // its marker and reports null; boxes that are already unchecked fire no
                        // change.
                        if (view != buttonView) {
                            view.isChecked = false
                        } else {
                            // The item is looked up from the holder's current layout position,
                            // which also becomes the new checkPos.
                            listener(data[holder.layoutPosition], holder.layoutPosition)
                            checkPos = holder.layoutPosition
                        }

                    }
                } else {
                    helper.getView<ImageView>(R.id.item_gametype_iv).visibility = View.GONE
                    listener(null, 0)
                }
            }
        }
    }
}
