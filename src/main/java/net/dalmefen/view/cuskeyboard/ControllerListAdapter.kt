/*
 * Binds keyboard entries into rows that show a URL-decoded name, colour the row whose id equals
 * selectControllerId, and offer a radio button for making one entry the default. Checking a radio
 * marks that entry "1" and every other entry in the data "0", unchecks the other bound rows, and
 * passes the entry's id to setDefaultFun.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class ControllerListAdapter(datas: List<ComKeyboardEntity>, var selectControllerId: Int,val setDefaultFun:(Int)->Unit) : BaseQuickAdapter<ComKeyboardEntity,BaseViewHolder>(R.layout.item_spinner_controller,datas) {
    private val TAG = "ControllerListAdapter"
    /**
     * Every holder ever bound, so that one checked radio can uncheck the radios in all the others.
     */
    private val holderList = ArrayList<BaseViewHolder>()

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        helper?.let {
            if (!holderList.contains(helper)) holderList.add(helper)
            val nameview = it.getView<TextView>(R.id.item_controller_name)
            nameview.text = URLDecoder.decode(item?.keyboard)
            val selectd = item?.id == selectControllerId
            nameview.textColorResource = if (selectd ) R.color.green_5af390 else R.color.blue_c9e2fc_80
            val setDefView = it.getView<RadioButton>(R.id.item_controller_setdefault)
            // Dropping the old listener first stops a recycled row's rebinding from firing it when
            // isChecked is set.
            setDefView.setOnCheckedChangeListener(null)
            setDefView.isChecked = item?.officialAndCollectiongameKeyDefault=="1"
            setDefView.onCheckedChange { buttonView, isChecked ->
                if (isChecked){
                    // Only the data flags change here; rows not currently bound pick up the
                    // cleared state on their next bind.
                    data.forEach { d -> if (d !== item) d.officialAndCollectiongameKeyDefault = "0" }
                    holderList.forEachIndexed { index, helper ->
                        val it = helper.getView<RadioButton>(R.id.item_controller_setdefault)
                        if (it!=buttonView){
                            it.isChecked = false
                        }else{
                            item?.officialAndCollectiongameKeyDefault = "1"
                            item?.id?.let { setDefaultFun.invoke(it) }
                        }
                    }
                }
            }
            helper.addOnClickListener(R.id.item_controller_name)
        }
    }

    fun updateSelectControllerId(id:Int){
        LogUtil.i(TAG,"updateSelectControllerId $id")
        selectControllerId = id
        // Rebinds all rows so the name colours follow the new id.
        notifyDataSetChanged()
    }

    /**
     * Clears every default flag in this list; the popup calls it when the other list gets a new
     * default.
     */
    fun clearDefault(){
        data.forEach {
            it.officialAndCollectiongameKeyDefault = "0"
        }
        notifyDataSetChanged()
    }
}
