/*
 * Binds keyboard entries to ranked rows in the hot list. All of a row's state comes from the
 * entity's fields: cover image, comment count, type and device icons, decoded title, creator, time
 * and collected state. The rank comes from the row's position. The fragment changes these fields
 * and calls notifyItemChanged to redraw a row. convert also registers the child views whose clicks
 * the fragment handles by view id.
 */
package net.dalmefen.fragment.keyboard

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

class KeyBoardHotdapter(datas: MutableList<ComKeyboardEntity>) :
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(datas) {

    /**
     * layoutResId is ignored, and every row inflates item_keyboard_hot. This is why the
     * constructor takes only the data list.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view = mLayoutInflater.inflate(R.layout.item_keyboard_hot, parent, false)
        return view
    }


    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {

        helper?.getView<ImageView>(R.id.item_keyboard_bg)
            ?.showImage(mContext, item?.keyboardUrl, R.mipmap.keyboard_def)
        helper?.setText(
            R.id.item_keyboard_user,
            mContext.getString(R.string.keyboardusing)
        )


        // Only the exact string "0" shows the comment placeholder text. Any other value is shown
        // as its text.
        if (item?.praisepersioncount == "0") {
            helper?.setText(
                R.id.item_keyboard_commit,
                mContext.getString(R.string.keyboard_commit)
            )
        } else {
            helper?.setText(R.id.item_keyboard_commit, item?.praisepersioncount.toString())
        }

        // A typecode of "8" or "9" selects the handle icon. Every other value, null included, gets
        // the keyboard icon.
        if (item?.typecode == "8" || item?.typecode == "9") {
            helper?.getView<ImageView>(R.id.item_keyboard_type)
                ?.background = AppCompatResources.getDrawable(
                mContext,
                R.mipmap.item_keyboard_handle
            )
        } else {
            helper?.getView<ImageView>(R.id.item_keyboard_type)
                ?.background = AppCompatResources.getDrawable(
                mContext,
                R.mipmap.item_keyboard_kb
            )
        }


        // Only a remark equal to "android" gets the Android icon. Every other value, null
        // included, gets the iOS icon.
        if (item?.remark == "android") {
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background =
                AppCompatResources.getDrawable(
                    mContext,
                    R.mipmap.item_keyboard_android
                )
        } else {
            helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background =
                AppCompatResources.getDrawable(
                    mContext,
                    R.mipmap.item_keyboard_ios
                )
        }


        // The title is URL-decoded with the platform default charset before display. For example,
        // "a%20b" and "a+b" both show as "a b". A null title becomes an empty string first.
        helper?.setText(
            R.id.item_keyboard_titlename,
            URLDecoder.decode(item?.keyboard ?: "")
        )


        helper?.setText(
            R.id.item_keyboard_creater,
            mContext.getString(R.string.keyboard_creater, item?.nickname)
        )


        helper?.setText(
            R.id.item_keyboard_time,
            mContext.getString(R.string.keyboard_createtime, item?.createtime)
        )

        // The rank is the 1-based adapter position, so the first row shows 1. It does not come
        // from the entity.
        helper?.setText(R.id.item_keyboard_rank, ((helper.adapterPosition) + 1).toString())

        if (item?.isCollection == 1) {
            val like = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)
            like?.let {
                // setCompoundDrawables draws nothing without explicit bounds, so the drawable is
                // sized to its minimum width and height first.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }

            helper?.getView<TextView>(R.id.item_keyboard_like)?.apply {
                setCompoundDrawables(like, null, null, null)
                textColor = ContextCompat.getColor(mContext, R.color.color_41D058)
            }
        } else {
            val like = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)
            like?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            }
            helper?.getView<TextView>(R.id.item_keyboard_like)?.apply {
                setCompoundDrawables(like, null, null, null)
                textColor = ContextCompat.getColor(mContext, R.color.color_333333)
            }
        }

        // A count of exactly 0 shows the like label text. Other counts are shown through
        // formatToKW.
        if (item?.collectionCount == 0) {
            helper?.setText(
                R.id.item_keyboard_like,
                mContext.getString(R.string.keyboard_like)
            )
        } else {
            helper?.setText(
                R.id.item_keyboard_like,
                item?.collectionCount?.formatToKW()
            )
        }

        // These registrations route clicks to the fragment's setOnItemChildClickListener, where
        // the clicked view's id selects the action.
        helper?.addOnClickListener(R.id.item_keyboard_hotroot)
        helper?.addOnClickListener(R.id.item_keyboard_user)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_like)
        helper?.addOnClickListener(R.id.item_keyboard_edit)

    }
}
