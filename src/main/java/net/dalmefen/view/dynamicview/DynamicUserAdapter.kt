/*
 * Binds recommended users to rows that each show an avatar and a radio button, and keeps at most
 * one row selected. Until the user taps a row, the selection comes from each item's isUse flag;
 * after a tap, selectedPosition decides it. The chosen user and its position are reported through
 * callBack, both while binding and when a button is checked.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.widget.RadioButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class DynamicUserAdapter(
    data: List<RecommendUserBean>,
    var context: Context,
    val callBack:(RecommendUserBean,Int)->Unit
) : BaseQuickAdapter<RecommendUserBean, BaseViewHolder>(R.layout.itemcommunityuser, data) {
    /**
     * Grows on every convert call, so a recycled holder can appear more than once; it is used only
     * to uncheck the other buttons.
     */
    val holderList = mutableListOf<BaseViewHolder>()
    /**
     * -1 means no row has been tapped since the last setNewData.
     */
    private var selectedPosition = -1
    override fun setNewData(data: List<RecommendUserBean>?) {
        // A new batch starts from its own isUse marks.
        selectedPosition = -1
        super.setNewData(data)
    }
    override fun convert(helper: BaseViewHolder?, item: RecommendUserBean?) {
        if (helper!=null){
            holderList.add(helper)
        }
        helper?.getView<ImageView>(R.id.iv_dynamic_userheardpic)?.let {
            it.showImage(context,item?.headportrait,R.mipmap.ic_default_head)
        }
        helper?.getView<RadioButton>(R.id.view_dynamic_user_select)?.let {  radioButton ->
            val selected = if (selectedPosition >= 0) helper.layoutPosition == selectedPosition else item?.isUse == 1
            radioButton.isChecked = selected
            // The picked user, or until one is picked an item bound already selected (isUse == 1),
            // is reported at once without a click.
            if(selected){
                item?.let {
                    callBack.invoke(item,helper.layoutPosition)
                }
            }
            // Keep a single selection: uncheck every other bound button and report the checked one
            radioButton.onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    holderList.forEach {
                        it?.getView<RadioButton>(R.id.view_dynamic_user_select)?.let {  view ->
                            if(view != buttonView){
                                // Unchecking fires that button's own listener with isChecked
                                // false, which does nothing, so there is no chain of callbacks.
                                view.isChecked = false
                            }else{
                                selectedPosition = it.layoutPosition
                                // The reported item is looked up in data by the holder's layout
                                // position.
                                callBack.invoke(data.get(it.layoutPosition),it.layoutPosition)
                            }
                        }
                    }
                }
            }
        }
    }
}
