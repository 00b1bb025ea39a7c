package net.dalmefen.view.dynamicview

import android.content.Context
import android.widget.RadioButton
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * Single-choice list of recommended users; callBack receives the chosen user and its position.
 */
class DynamicUserAdapter(
    data: List<RecommendUserBean>,
    var context: Context,
    val callBack:(RecommendUserBean,Int)->Unit
) : BaseQuickAdapter<RecommendUserBean, BaseViewHolder>(R.layout.itemcommunityuser, data) {
    val holderList = mutableListOf<BaseViewHolder>()
    override fun convert(helper: BaseViewHolder?, item: RecommendUserBean?) {
        if (helper!=null){
            // Every bound holder is kept so that a new check can clear the buttons in all the
            // others.
            holderList.add(helper)
        }
        helper?.getView<ImageView>(R.id.iv_dynamic_userheardpic)?.let {
            it.showImage(context,item?.headportrait,R.mipmap.ic_default_head)
        }
        helper?.getView<RadioButton>(R.id.view_dynamic_user_select)?.let {  radioButton ->
            radioButton.isChecked = item?.isUse == 1
            // When an item is bound already selected (isUse == 1), it is reported at once without
            // a click.
            if(item?.isUse == 1){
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
                                view.isChecked = false
                            }else{
                                // The user is looked up by the holder's current layoutPosition, so
                                // the callback gets the row that now sits in that holder.
                                callBack.invoke(data.get(it.layoutPosition),it.layoutPosition)
                            }
                        }
                    }
                }
            }
        }
    }
}
