/*
 * Renders each ComKeyboardEntity as one row of the hot keyboard ranking. BaseQuickAdapter calls
 * getItemView to inflate a row and convert to fill it: background image, praise and collection
 * counts, type and platform icons, URL-decoded title, creator, creation time and collection state.
 * The rank shown is the holder's adapter position plus one, so the order of the data list decides
 * the ranking and the top row reads 1. convert ends by registering child view ids for click
 * handling.
 */
package net.dalmefen.activity.gamekeyboard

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
import net.dalmefen.utils.formatToKW
import net.dalmefen.utils.showImage

import org.jetbrains.anko.textColor

class KeyBoardHotdapter(datas: List<ComKeyboardEntity>) :
        BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(datas) {
    /**
     * Ignores layoutResId and always inflates item_keyboard_hot without attaching it, leaving the
     * RecyclerView to attach the row itself.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view = mLayoutInflater.inflate(R.layout.item_keyboard_hot, parent, false)
        return view
    }

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        //大图
        helper?.getView<ImageView>(R.id.item_keyboard_bg)?.showImage(mContext, item?.keyboardUrl, R.mipmap.keyboard_def)
        //使用人数
        helper?.setText(R.id.item_keyboard_user, mContext.getString(R.string.keyboardusing))
        //点赞个数
        if (item?.praisepersioncount == "0") {
            // This is an exact string match: only "0" shows the placeholder text, and any other
            // value is shown as text.
            helper?.setText(R.id.item_keyboard_commit, mContext.getString(R.string.keyboard_commit))
        } else {
            helper?.setText(R.id.item_keyboard_commit, "${item?.praisepersioncount}")
        }
        // Typecode "8" or "9" gets the handle icon below; every other value, null included, falls
        // to the keyboard icon.
        val typecode = item?.typecode
        //键盘类型
        if (typecode == "8" || typecode == "9") {
            helper?.getView<ImageView>(R.id.item_keyboard_type)?.background =
                    AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_handle)
        } else {
            helper?.getView<ImageView>(R.id.item_keyboard_type)?.background =
                    AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_kb)
        }
        //手机类型
        if (item?.remark == "android") {
            // Only a remark of exactly "android" shows the Android icon; anything else, including
            // null, shows the iOS one.
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background =
                    AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_android)
        } else {
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background =
                    AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_ios)
        }
        //键盘名字

        helper?.setText(R.id.item_keyboard_titlename, URLDecoder.decode(item?.keyboard ?: ""))
        //创建人
        helper?.setText(R.id.item_keyboard_creater, mContext.getString(R.string.keyboard_creater, item?.nickname))
        //创建时间
        helper?.setText(R.id.item_keyboard_time, mContext.getString(R.string.keyboard_createtime, item?.createtime))
        //这是第几名
        helper?.setText(R.id.item_keyboard_rank, "${helper.adapterPosition + 1}")
        //是否点赞
        if (item?.isCollection == 1) {
            val drawable = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)
            // setCompoundDrawables draws nothing without bounds, so the bounds are first set to
            // the drawable's minimum size.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            helper?.getView<TextView>(R.id.item_keyboard_like)?.setCompoundDrawables(drawable, null, null, null)
            helper?.getView<TextView>(R.id.item_keyboard_like)
                    ?.textColor = ContextCompat.getColor(mContext, R.color.color_41D058)
        } else {
            // Both branches set the icon and the colour because recycled holders keep the previous
            // row's state.
            val drawable = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight);
            helper?.getView<TextView>(R.id.item_keyboard_like)?.setCompoundDrawables(drawable, null, null, null)
            helper?.getView<TextView>(R.id.item_keyboard_like)
                    ?.textColor = ContextCompat.getColor(mContext, R.color.color_333333)
        }
        // Zero shows a label instead of a number: 0 gives the keyboard_like string, while 5 gives
        // formatToKW's text for 5.
        if (item?.collectionCount == 0) {
            helper?.setText(R.id.item_keyboard_like, mContext.getString(R.string.keyboard_like))
        } else {
            helper?.setText(R.id.item_keyboard_like, item?.collectionCount?.formatToKW())
        }
        //添加组件点击事件
        helper?.addOnClickListener(R.id.item_keyboard_hotroot)
        // Registers child ids so that taps on these views reach the adapter's child click listener
        // along with the view's id.
        helper?.addOnClickListener(R.id.item_keyboard_user)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_like)
        helper?.addOnClickListener(R.id.item_keyboard_edit)
    }

}
