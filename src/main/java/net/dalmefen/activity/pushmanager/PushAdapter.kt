/*
 * Binds PushBean rows to the item_push layout for a RecyclerView. Each row shows its confName. The
 * row whose code is "itemVioce" shows its confValue in a clickable row, and every other row shows
 * a checkbox set from confValue. Toggling a checkbox reports the item's code and "1" or "0" to the
 * listener. Taps on the voice row go to the adapter's item child click listener instead.
 */
package net.dalmefen.activity.pushmanager

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class PushAdapter  : BaseQuickAdapter<PushBean, BaseViewHolder> {
    var listener: OnPushListener? =null

        constructor(data: MutableList<PushBean>, listener: OnPushListener? = null ) : super(data) {
            this.listener = listener
        }

        override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
            return mLayoutInflater.inflate(R.layout.item_push, parent, false)
        }

    override fun convert(helper: BaseViewHolder?, item: PushBean?) {
        // The voice item shows its value in a clickable row instead of a checkbox
        if(item?.code.equals("itemVioce")){
            helper?.getView<RelativeLayout>(R.id.item_voice_push)?.visibility = View.VISIBLE
            helper?.getView<CheckBox>(R.id.push_linecheck)?.visibility = View.GONE
            helper?.setText(R.id.item_voice,item?.confValue)
        }else{
            helper?.getView<RelativeLayout>(R.id.item_voice_push)?.visibility = View.GONE
            helper?.getView<CheckBox>(R.id.push_linecheck)?.visibility = View.VISIBLE
        }


        helper?.setText(R.id.item_push_title,item?.confName)
        // The old listener is removed first. Otherwise setting isChecked on a recycled view would
        // fire it and report a change for the item it showed before.
        helper?.getView<CheckBox>(R.id.push_linecheck)?.setOnCheckedChangeListener(null)
        // Any value other than "0" counts as on: "1" checks the box and "0" unchecks it.
        helper?.getView<CheckBox>(R.id.push_linecheck)?.isChecked = item?.confValue != "0"
        // Registered on every row, but the view is visible only on the "itemVioce" row.
        helper?.addOnClickListener(R.id.item_voice_push)
        helper?.getView<CheckBox>(R.id.push_linecheck)?.setOnCheckedChangeListener { buttonView, isChecked ->
            listener?.checkPush(item?.code ?: "", if (isChecked) "1" else "0")
        }
    }

}
