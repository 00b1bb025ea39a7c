package net.dalmefen.view.cuskeyboard

import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class SkinAdpater(datas:List<SkinEntity>, val checkedSkin:(SkinEntity?)->Unit) : BaseQuickAdapter<SkinEntity, BaseViewHolder>(R.layout.item_ctrl_skin, datas) {

    /**
     * Starts at 0, so the first row is checked and reported through checkedSkin when it is bound.
     */
    private var checkPosition = 0
    private val holderList = arrayListOf<BaseViewHolder?>()

    override fun convert(helper: BaseViewHolder?, item: SkinEntity?) {
        // The checked listener scans this list, so it can only reach holders that have been bound
        // so far.
        holderList.add(helper)
        helper?.getView<RadioButton>(R.id.skin_name)?.let {
            it.text = item?.name
            if(helper.layoutPosition == checkPosition){
                // This runs on every bind of the row at checkPosition, so checkedSkin can fire
                // again when that row is rebound.
                checkedSkin(item)
                it.isChecked = true
            }else{
                it.isChecked = false
            }
            // Keep only one skin checked across all bound holders
            it.onCheckedChange { buttonView, isChecked ->
                if(isChecked){
                    holderList.forEach {
                        it?.run {
                            if(getView<RadioButton>(R.id.skin_name) == buttonView){
                               // The matching holder's layoutPosition picks which entity is
                               // reported.
                               checkPosition = layoutPosition
                               checkedSkin(data[layoutPosition])
                            }else{
                                getView<RadioButton>(R.id.skin_name)?.isChecked = false
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the row of the skin with this id (after its download, so it shows as local); an id
     * that no row has redraws the first row.
     */
    fun updateNotifyItemID(id: Int) {
        notifyItemChanged(data.indexOfFirst { it.id == id.toString() }.coerceAtLeast(0))
    }
}
