/*
 * Shows game types as a single-choice list of radio buttons and reports the chosen type through
 * selectCallBack. Holders are never recycled and are kept in holderList, so checking one button
 * can walk every bound row and uncheck the rest. selectPosition remembers the chosen row, so a row
 * that binds again is re-checked and the callback fires again. At first, the item whose code is
 * "-1" becomes the selection. unSelect clears every button but keeps selectPosition.
 */
package net.dalmefen.view.applabby

import android.view.ViewGroup
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

import net.dalmefen.R
import net.dalmefen.fragment.goodplay.GoodPlayTypeBean

class GameTypeAdpater(datas:List<GoodPlayTypeBean?>,val selectCallBack:((GoodPlayTypeBean?)->Unit))
     : BaseQuickAdapter<GoodPlayTypeBean?,BaseViewHolder>(R.layout.item_applabby_gametype,datas){

    /**
     * -1 means nothing chosen yet; the first bound item with code "-1" then takes the selection.
     */
    private var selectPosition = -1
    private val holderList = mutableListOf<BaseViewHolder?>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Keeping holders out of the recycle pool ties each holderList entry to one row's button.
        holder.setIsRecyclable(false)
        return holder
    }
    override fun convert(helper: BaseViewHolder?, item: GoodPlayTypeBean?) {
        helper?.apply {
            // Each holder is tracked once, however often it is rebound.
            if(!holderList.contains(this)) holderList.add(this)
            val radioButton = helper?.getView<RadioButton>(R.id.item_applabby_type_rb)
            radioButton?.apply {
                text = item?.typename
                // 默认选中全部游戏
                if(selectPosition==-1){
                    if(item?.code=="-1"){
                        isChecked = true
                        val selectData = data[layoutPosition]
                        selectCallBack(selectData)
                        // Storing the position makes later binds of this row take the else branch
                        // and check it again.
                        selectPosition = layoutPosition
                    }

                }else{
                    if(layoutPosition==selectPosition){
                        // 自动选中
                        isChecked = true
                        val selectData = data[selectPosition]
                        selectCallBack(selectData)
                    }

                }


                // Unchecking the other buttons fires this listener again with isChecked false,
                // which does nothing, so the loop does not recurse.
                onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        for( holder in holderList){
                            if(holder==null){
                                continue
                            }
                            val rb =
                                holder?.getView<RadioButton>(R.id.item_applabby_type_rb)
                            if(buttonView==rb){
                                selectPosition = holder.layoutPosition
                                val selectData = data[selectPosition]
                                selectCallBack(selectData)
                            }else{
                                rb?.isChecked = false
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * selectPosition is not reset, so a later rebind of the remembered row checks it and calls
     * selectCallBack again.
     */
    fun unSelect(){
        for( holder in holderList){
            val rb =  holder?.getView<RadioButton>(R.id.item_applabby_type_rb)
            rb?.isChecked = false
        }
    }
}
