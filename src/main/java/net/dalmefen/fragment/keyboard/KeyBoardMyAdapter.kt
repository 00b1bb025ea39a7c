/*
 * Binds keyboard entries into one of two row layouts, chosen by each entity's item type. Type 1
 * uses the hot layout with author, rank and like state, and type 2 uses the personal layout with
 * only image, icons, title and time. Both branches pick the same pair of icons from typecode and
 * remark, and both URL-decode the stored title. After binding, child click listeners are
 * registered on ids from both layouts, so taps on buttons such as like, edit, share or delete
 * reach the adapter's item-child click callback, where the owning screen resolves the row by
 * position.
 */
package net.dalmefen.fragment.keyboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.formatToKW
import net.dalmefen.utils.showImage

import org.jetbrains.anko.textColor

class KeyBoardMyAdapter(data: List<ComKeyboardEntity>) : BaseMultiItemQuickAdapter<ComKeyboardEntity, KeyBoardMyViewHolder>(data) {

    /**
     * Maps each entity's item type to a layout; the view type read in convert is this same number,
     * so the when branches must match these keys.
     */
    init {
        addItemType(1, R.layout.item_keyboard_hot)
        addItemType(2, R.layout.item_keyboard_my)
    }

    override fun convert(helper: KeyBoardMyViewHolder?, item: ComKeyboardEntity?) {
        // An item type with no registered layout matches neither branch, so nothing is bound, but
        // the listeners below are still added.
        when (helper?.itemViewType) {
            1 -> {
                // The rank view is hidden in this layout, so the position text set further down is
                // written but not shown.
                helper?.getView<TextView>(R.id.item_keyboard_rank)?.visibility = View.GONE

                helper?.getView<ImageView>(R.id.item_keyboard_bg)?.showImage(mContext, item?.keyboardUrl, R.mipmap.game3_default)

                // The praise count arrives as a String: "0" shows the placeholder text, while "12"
                // is shown as it is.
                if (item?.praisepersioncount == "0") {
                    helper?.setText(R.id.item_keyboard_commit, mContext.getString(R.string.keyboard_commit))
                } else {
                    helper?.setText(R.id.item_keyboard_commit, item?.praisepersioncount.toString())
                }

                // A typecode of "8" or "9" selects the handle icon; any other value, including
                // null, selects the kb icon.
                if (item?.typecode == "8" || item?.typecode == "9") {
                    helper?.getView<ImageView>(R.id.item_keyboard_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_handle)
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboard_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_kb)
                }

                if (item?.remark == "android") {
                    helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_android)
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboard_phonetype)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_ios)
                }

                // A null title is replaced by an empty string before decoding; the one-argument
                // decode uses the platform default charset, and both "%20" and "+" become spaces.
                helper?.setText(R.id.item_keyboard_titlename, URLDecoder.decode(item?.keyboard
                        ?: ""))

                helper?.setText(R.id.item_keyboard_creater, mContext.getString(R.string.keyboard_creater, item?.nickname))

                helper?.setText(R.id.item_keyboard_time, mContext.getString(R.string.keyboard_createtime, item?.createtime))

                // Rank is one-based: adapter position 0 shows "1".
                helper?.let { it.setText(R.id.item_keyboard_rank, (it.adapterPosition + 1).toString()) }

                // Only isCollection == 1 counts as liked; every other value, null included, falls
                // to the unliked style.
                if (item?.isCollection == 1) {
                    val drawable = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)
                    // setCompoundDrawables draws with the drawable's current bounds, so bounds
                    // must be set to its minimum size first or the icon stays invisible.
                    drawable?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }
                    helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                        it.setCompoundDrawables(drawable, null, null, null)
                        it.textColor = ContextCompat.getColor(mContext, R.color.color_41D058)
                    }
                } else {
                    val drawable = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)
                    drawable?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }
                    helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                        it.setCompoundDrawables(drawable, null, null, null)
                        it.textColor = ContextCompat.getColor(mContext, R.color.color_333333)
                    }
                }

                // A zero count shows the like label instead of "0"; otherwise the Int is formatted
                // by formatToKW.
                if (item?.collectionCount == 0) {
                    helper?.setText(R.id.item_keyboard_like, mContext.getString(R.string.keyboard_like))
                } else {
                    helper?.setText(R.id.item_keyboard_like, item?.collectionCount?.formatToKW())
                }
            }

            2 -> {
                helper?.getView<ImageView>(R.id.item_keyboardmy_bg)?.showImage(mContext, item?.keyboardUrl, R.mipmap.game3_default)

                if (item?.typecode == "8" || item?.typecode == "9") {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_handle)
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_type)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_kb)
                }

                if (item?.remark == "android") {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_android)
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)?.background = AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_ios)
                }

                helper?.setText(R.id.item_keyboardmy_titlename, URLDecoder.decode(item?.keyboard ?: ""))
                helper?.setText(R.id.item_keyboardmy_time, mContext.getString(R.string.keyboard_createtime, item?.createtime))
            }
        }

        helper?.addOnClickListener(R.id.item_keyboard_hotroot)
        helper?.addOnClickListener(R.id.item_keyboard_myroot)
        helper?.addOnClickListener(R.id.item_keyboard_user)
        helper?.addOnClickListener(R.id.item_keyboardmy_user)
        helper?.addOnClickListener(R.id.item_keyboard_commit)
        helper?.addOnClickListener(R.id.item_keyboard_like)
        helper?.addOnClickListener(R.id.item_keyboard_edit)
        helper?.addOnClickListener(R.id.item_keyboardmy_edit)
        helper?.addOnClickListener(R.id.item_keyboardmy_myshare)
        helper?.addOnClickListener(R.id.item_keyboardmy_delete)
    }

}
