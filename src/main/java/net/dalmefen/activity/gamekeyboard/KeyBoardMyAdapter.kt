/*
 * Binds keyboard-layout list rows of two kinds, a ranked hot row and a row for the user's own
 * layouts, from ComKeyboardEntity items. The base multi-item adapter picks the layout from the
 * item type each entity reports, using the mapping registered in init, and convert then fills only
 * the views of that layout. Both kinds share the same rules for the device-type icon, the platform
 * icon, the URL-decoded title and the creation-time text. The hot row adds praise, creator and
 * collection details. Every bind ends by registering child click targets, so the adapter's
 * item-child click listener decides what each tap does.
 */
package net.dalmefen.activity.gamekeyboard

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

/**
 * Holds no state of its own; every bound value comes straight from the entity at the row's
 * position.
 */
class KeyBoardMyAdapter(data: List<ComKeyboardEntity>) :
    BaseMultiItemQuickAdapter<ComKeyboardEntity, KeyBoardMyViewHolder>(data) {

    /**
     * Type 1 maps to the hot-row layout and type 2 to the user's row; an entity reporting any
     * other type has no layout registered here.
     */
    init {
        addItemType(1, R.layout.item_keyboard_hot)
        addItemType(2, R.layout.item_keyboard_my)
    }

    override fun convert(helper: KeyBoardMyViewHolder?, item: ComKeyboardEntity?) {
        // The branch follows the holder's view type, not the item, so a holder created for type 1
        // is only ever filled with hot-row views; a null helper matches neither branch and every
        // later call is skipped.
        when (helper?.itemViewType) {
            1 -> {
                // The rank view is hidden in hot rows, even though its text is still set further
                // down.
                helper?.getView<TextView>(R.id.item_keyboard_rank)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_keyboard_bg)?.let {
                    it.showImage(
                        mContext,
                        item?.keyboardUrl,
                        R.mipmap.game3_default
                    )
                }

                // The praise count is compared as a string: exactly "0" shows the placeholder
                // text, and any other value, such as "12", is shown as it is.
                val isLike = item?.praisepersioncount == "0"
                if (isLike) {
                    helper?.setText(
                        R.id.item_keyboard_commit,
                        mContext.getString(R.string.keyboard_commit)
                    )
                } else {
                    helper?.setText(
                        R.id.item_keyboard_commit,
                        "${item?.praisepersioncount}"
                    )
                }

                // Type codes "8" and "9" get the handle icon, and every other code, including a
                // null item, gets the keyboard icon; both branches set the background, so a
                // recycled view never keeps the previous row's icon.
                if (item?.typecode == "8" || item?.typecode == "9") {
                    helper?.getView<ImageView>(R.id.item_keyboard_type)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_handle
                            )
                        )
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboard_type)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_kb
                            )
                        )
                }
                // Only an exact "android" match picks the Android icon; any other remark, empty or
                // null, falls to the iOS icon.
                if (item?.remark == "android") {
                    helper?.getView<ImageView>(R.id.item_keyboard_phonetype)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_android
                            )
                        )
                } else {//ios  remark
                    helper?.getView<ImageView>(R.id.item_keyboard_phonetype)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_ios
                            )
                        )
                }
                // Titles arrive URL-encoded: decoding turns "%XX" escapes and "+" into characters,
                // so "My+Keys" shows as "My Keys". A null title becomes an empty string, and a
                // malformed escape makes decode throw.
                helper?.setText(R.id.item_keyboard_titlename, URLDecoder.decode(item?.keyboard ?: ""))
                helper?.setText(
                    R.id.item_keyboard_creater,
                    mContext.getString(
                        R.string.keyboard_creater,
                        item?.nickname
                    )
                )
                helper?.setText(
                    R.id.item_keyboard_time,
                    mContext.getString(
                        R.string.keyboard_createtime,
                        item?.createtime
                    )
                )
                // The rank is one-based: adapterPosition 0 shows "1" and position 4 shows "5".
                helper?.setText(R.id.item_keyboard_rank, "${helper.adapterPosition + 1}")

                // A collection flag of exactly 1 shows the liked icon in green; 0, any other value
                // or null shows the unliked icon in dark grey.
                if (item?.isCollection == 1) {
                    val drawable =
                        AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first; otherwise a freshly loaded drawable has empty
                    // bounds and the icon would not appear.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                        it.setCompoundDrawables(drawable, null, null, null)
                        it.textColor = ContextCompat.getColor(mContext, R.color.color_41D058)
                    }
                } else {
                    val drawable =
                        AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    helper?.getView<TextView>(R.id.item_keyboard_like)?.let {
                        it.setCompoundDrawables(drawable, null, null, null)
                        it.textColor = ContextCompat.getColor(mContext, R.color.color_333333)
                    }
                }

                // Zero collections show the label text instead of a number; any other count,
                // including null, goes through formatToKW.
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

            }
            // The user's own row shows only the image, icons, title and time; it has no rank,
            // praise, creator or collection views.
            2 -> {
                helper?.getView<ImageView>(R.id.item_keyboardmy_bg)?.let {
                    it.showImage(
                        mContext,
                        item?.keyboardUrl,
                        R.mipmap.game3_default
                    )
                }
                if (item?.typecode == "8" || item?.typecode == "9") {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_type)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_handle
                            )
                        )
                } else {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_type)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_kb
                            )
                        )
                }
                if (item?.remark == "android") {
                    helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_android
                            )
                        )
                } else {//ios  remark
                    helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)
                        ?.setBackground(
                            AppCompatResources.getDrawable(
                                mContext,
                                R.mipmap.item_keyboard_ios
                            )
                        )
                }
                helper?.setText(R.id.item_keyboardmy_titlename, URLDecoder.decode(item?.keyboard ?: ""))
                helper?.setText(
                    R.id.item_keyboardmy_time,
                    mContext.getString(
                        R.string.keyboard_createtime,
                        item?.createtime
                    )
                )
            }
        }

        // Ids of both row layouts are registered whatever the row's type; taps on them reach the
        // adapter's item-child click listener, which tells them apart by view id.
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
