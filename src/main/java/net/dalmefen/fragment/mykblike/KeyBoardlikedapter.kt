/*
 * Binds a list of ComKeyboardEntity records to recycled list rows. getItemView inflates the row
 * layout, and convert fills each row from its entity: comment and like counts, cover image, type
 * and platform icons, decoded title, author, time and like state. convert also registers child
 * view ids so that taps on them reach the adapter's child-click listener, where the host decides
 * what each tap does.
 */
package net.dalmefen.fragment.mykblike

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

class KeyBoardlikedapter(datas: List<ComKeyboardEntity>)
    : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(datas) {


    /**
     * Ignores layoutResId, so every row uses item_keyboard_hot whatever id the adapter was built
     * with; attachToRoot is false because the list attaches the view itself.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        return mLayoutInflater.inflate(R.layout.item_keyboard_hot, parent, false)
    }
    /**
     * Rows are reused, so every field is set in both branches; skipping a branch would leave the
     * previous item's text, icon or colour on the row. A comment count of "0" shows the
     * keyboard_commit label, while "12" shows 12.
     */
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {

        //评论
        if (item != null&&item.praisepersioncount=="0"){
            helper?.setText(R.id.item_keyboard_commit, mContext.getString(R.string.keyboard_commit))
        }else{
            helper?.setText(R.id.item_keyboard_commit, item?.praisepersioncount.toString() )
        }
        //排名
        helper?.getView<TextView>(R.id.item_keyboard_rank)?.visibility=View.GONE
        //背景图
        helper?.getView<ImageView>(R.id.item_keyboard_bg)?.showImage(
            mContext,
            item?.keyboardUrl,
            R.mipmap.game3_default
        )
       // 显示键鼠类型
        if(item?.typecode=="8"||item?.typecode=="9"){
            // A typecode of "8" or "9" gets the handle icon; any other value, null included, gets
            // the keyboard icon.
            helper?.getView<ImageView>(R.id.item_keyboard_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_handle)
        }else{
            helper?.getView<ImageView>(R.id.item_keyboard_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_kb)
        }
        //系统类型
        if(item?.remark=="android"){
            // Only the exact value "android" picks the Android icon; every other remark gets the
            // iOS one.
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background =AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_android)
        }else{
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_ios)
        }

        //标题
        helper?.setText(R.id.item_keyboard_titlename, URLDecoder.decode( item?.keyboard?:""))
        //作者
        helper?.setText(R.id.item_keyboard_creater, mContext.getString(R.string.keyboard_creater,item?.nickname))
        //时间
        helper?.setText(R.id.item_keyboard_time, mContext.getString(R.string.keyboard_createtime, item?.createtime))
        //排名
        helper?.setText(R.id.item_keyboard_rank,((helper.adapterPosition + 1)).toString()  )
        if(item?.isCollection==1){
            val drawable= AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                it.setCompoundDrawables(drawable, null, null, null)
                it.setTextColor(ContextCompat.getColor(mContext,R.color.color_41D058))
            }
        }else{
            val drawable= AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)
            drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                it.setCompoundDrawables(drawable, null, null, null)
                it.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
            }
        }

        // A like count of 0 shows the keyboard_like label, while 5 shows 5.
        if (item?.collectionCount==0){
            helper?.setText(R.id.item_keyboard_like, mContext.getString(R.string.keyboard_like))
        }else{
            helper?.setText(R.id.item_keyboard_like, item?.collectionCount.toString()  )
        }
       // 添加子控件点击事件
        helper?.addOnClickListener(R.id.item_keyboard_hotroot)
        // Like the root above, each of these ids is reported to the child-click listener together
        // with the row position.
        helper?.addOnClickListener(R.id.item_keyboard_user)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_like)
        helper?.addOnClickListener(R.id.item_keyboard_edit)

    }

}
