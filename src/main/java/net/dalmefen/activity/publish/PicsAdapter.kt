/*
 * Binds the publish screen's picture grid. Each string item is either a picture path, shown with
 * delete and preview taps, or a blank entry, drawn as the add button. Child clicks are only
 * registered here; the owning screen's item-child listener handles them. showBigImage opens a
 * full-screen preview over the non-blank items.
 */
package net.dalmefen.activity.publish

import android.app.Activity
import android.view.View

import cc.shinichi.library.ImagePreview

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.LinkedList

import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class PicsAdapter(datas:MutableList<String>):
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_publish_pic,datas){
    private val viewList: MutableList<View> = LinkedList<View>()

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // A blank item is the "add new picture" slot
        if(item.isNullOrBlank()){
            helper?.setGone(R.id.item_pubimg_addnew,true)
            helper?.setGone(R.id.item_pubimg_delete,false)
            helper?.setGone(R.id.item_pubimg_img,false)
            helper?.addOnClickListener(R.id.item_pubimg_addnew)
        }else{
            helper?.getView<RoundImageView>(R.id.item_pubimg_img)?.showImage(mContext,item)
            helper?.setGone(R.id.item_pubimg_delete,true)
            helper?.setGone(R.id.item_pubimg_img,true)
            helper?.setGone(R.id.item_pubimg_addnew,false)
            helper?.addOnClickListener(R.id.item_pubimg_delete)
            helper?.addOnClickListener(R.id.item_pubimg_img)
            // Holds each picture row view once, so recycled rows bound again add nothing; nothing
            // in this class removes entries.
            helper?.itemView?.let { if (!viewList.contains(it)) viewList.add(it) }
        }
    }

    /**
     * Position indexes the filtered list. It still matches the tapped picture because
     * PublishActivity keeps the blank add slot at the end of the list, so removing it shifts no
     * earlier index.
     */
    fun showBigImage(position:Int) {
        ImagePreview.getInstance().
                setContext(mContext as Activity).
                setIndex(position).
                setImageList(data.filter { !it.isBlank() }.toMutableList()).
                start()
    }
}
