/*
 * Binds keyboard entities into item_group_keyboard rows, and isCusGroup and cusGroup change how
 * each row reads. convert fills the preview, the decoded name, a time line or an official label,
 * the default badge and the action button. getcreateTime builds the time text. Taps on the button,
 * detail and root views go to the adapter's child-click callback.
 */
package net.dalmefen.view.keyboardlabby

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

class MyGroupKeyboardAdapter(datas: List<ComKeyboardEntity>,val isCusGroup:Boolean = false, val cusGroup:String ="5")
    :BaseQuickAdapter<ComKeyboardEntity,BaseViewHolder>(R.layout.item_group_keyboard,datas){
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        if (item?.keyboardUrl!=null&&helper!=null){
            val view = helper.getView<ImageView>(R.id.item_groupk_pic)
            if(view!=null){
                showImage(view,mContext, item.keyboardUrl!!,R.mipmap.ic_defalut_keyboard_preview)
            }
        }else{
            // With no URL or no item, the default preview is set, so a reused row does not keep an
            // old image.
            helper?.setImageResource(R.id.item_groupk_pic,R.mipmap.ic_defalut_keyboard_preview)
        }
        if (helper != null) {
            // A null keyboard decodes to an empty name, and decoding turns + into a space.
            helper.setText(R.id.item_groupk_name, URLDecoder.decode((item?.keyboard).orEmpty()))
        }

        // Only when cusGroup is "5" does an isOfficial of "1" replace the time line with 官方预设.
        if(cusGroup =="5"){
            if(item?.isOfficial =="1"){
                helper?.setText(R.id.item_groupk_createtime," 官方预设")
            }else{
                helper?.setText(R.id.item_groupk_createtime,getcreateTime(item))
            }
        }else{
            helper?.setText(R.id.item_groupk_createtime,getcreateTime(item))
        }

        if (helper != null) {
            // The badge shows only when isCusGroup is false, isdefault is 1 and cusGroup is not
            // "5". A null isdefault hides it.
            helper.setVisible(R.id.item_groupk_defaultimg,if(isCusGroup)false else item?.isdefault?.let { item!=null && it==1 && cusGroup != "5" }?:false)
        }
        if (helper != null) {
            // The button shows when isCusGroup is false and isdefault is anything but 1, including
            // null.
            helper.setVisible(R.id.item_groupk_setdefault,if(isCusGroup)false else item?.isdefault?.let { item!=null && it==1 } !=true)
        }

        // The same button reads 置顶 when cusGroup is "5" and 设为默认 otherwise.
        helper?.setText(R.id.item_groupk_setdefault,if(cusGroup =="5") "置顶" else "设为默认")
        helper?.addOnClickListener(R.id.item_groupk_setdefault)
        helper?.addOnClickListener(R.id.item_groupk_detail)
        helper?.addOnClickListener(R.id.item_groupk_root)
    }


    /**
     * Typecode "8" or "9" with status 3 gives 官方手柄. Otherwise, isMyCreate 2 gives 收藏于： plus
     * createtime, and anything else gives 创建于： plus createtime. A null item gives an empty string.
     */
    private fun getcreateTime(item: ComKeyboardEntity?):String{
        return item?.let{
            if((item?.typecode == "9" || item?.typecode == "8") &&  item?.status == 3){
                "官方手柄"
            }else{
                (if(item?.isMyCreate == 2) "收藏于：" else "创建于：" ) + item?.createtime
            }
        }?:""
    }



}
