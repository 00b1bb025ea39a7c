/*
 * Binds each PushBean to one row with a title and either a checkbox or, for the code "itemVioce",
 * a voice row that shows confValue. Checkbox toggles report the item's code together with "1" or
 * "0" to the listener. The voice row only registers a child click for the adapter's item-child
 * listener.
 */
package net.dalmefen.activity.personalrecomme

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.pushmanager.OnPushListener
import net.dalmefen.activity.pushmanager.PushBean

class RecommeAdapter(datas: MutableList<PushBean>, var listener: OnPushListener? = null) :
    BaseQuickAdapter<PushBean, BaseViewHolder>(datas) {
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        // layoutResId is ignored, so every row uses item_push.
        return mLayoutInflater.inflate(R.layout.item_push, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: PushBean?) {
        if(item?.code == "itemVioce"){
            helper?.getView<RelativeLayout>(R.id.item_voice_push)?.visibility = View.VISIBLE
            helper?.getView<CheckBox>(R.id.push_linecheck)?.visibility = View.GONE
            helper?.setText(R.id.item_voice,item?.confValue)
        } else{
            helper?.getView<RelativeLayout>(R.id.item_voice_push)?.visibility = View.GONE
            helper?.getView<CheckBox>(R.id.push_linecheck)?.visibility = View.VISIBLE
        }
        helper?.setText(R.id.item_push_title, item?.confName)
        // The old listener is cleared before setChecked. Otherwise, restoring the state on a
        // recycled row would fire the previous row's listener and send a change the user never
        // made.
        helper?.getView<CheckBox>(R.id.push_linecheck)?.setOnCheckedChangeListener(null)
        helper?.getView<CheckBox>(R.id.push_linecheck)
            ?.setChecked(item?.confValue ?: "" != "0")
        helper?.addOnClickListener(R.id.item_voice_push)
        helper?.getView<CheckBox>(R.id.push_linecheck)?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // An item without a code reports an empty string as its code.
                listener?.checkPush(item?.code ?: "", "1")
            } else {
                listener?.checkPush(item?.code ?: "", "0")
            }

        })
    }
}
