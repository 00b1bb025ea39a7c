/*
 * Binds keyboard search results into a list with two row layouts, choosing each row's layout by
 * the item type the entity reports. convert fills the row from one ComKeyboardEntity: the cover
 * image with a default placeholder, a type icon picked from typecode, a platform icon picked from
 * remark, and the title and time text. Type-1 rows also show the creator, the like state and the
 * like count. After the type branch, every row registers child click listeners for view IDs from
 * both layouts.
 */
package net.dalmefen.activity.mykbsearch

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.formatToKW
import net.dalmefen.utils.showImage

/**
 * The list is handed to the base adapter, which takes each row's view type from the entity itself;
 * only types 1 and 2 have layouts registered below.
 */
class KeyBoardSearchAdapter(data: MutableList<ComKeyboardEntity>) :
    BaseMultiItemQuickAdapter<ComKeyboardEntity, KeyBoardSearchViewHolder>(data) {

    init {
        // 1: hot keyboard item, 2: my keyboard item
        addItemType(1, R.layout.item_keyboard_hot)
        addItemType(2, R.layout.item_keyboard_my)
    }

    /**
     * Both parameters are nullable and every access uses safe calls. A null helper makes the whole
     * method do nothing, while a null item still binds default icons: the keyboard type icon and
     * the iOS platform icon.
     */
    override fun convert(helper: KeyBoardSearchViewHolder?, item: ComKeyboardEntity?) {
        // A null helper gives a null view type, so neither branch matches and the row is left
        // unbound.
        when (helper?.itemViewType) {
            2 -> {
                helper?.let {
                    it.getView<ImageView>(R.id.item_keyboardmy_bg)?.showImage(
                        mContext,
                        item?.keyboardUrl,
                        R.mipmap.game3_default
                    )
                }
                // Only the exact strings "8" and "9" get the handle icon; any other code,
                // including null, gets the keyboard icon.
                when (item?.typecode) {
                    "8", "9" -> {
                        helper?.getView<ImageView?>(R.id.item_keyboardmy_type)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_handle
                                )
                            )
                    }
                    else -> {
                        helper?.getView<ImageView?>(R.id.item_keyboardmy_type)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_kb
                                )
                            )
                    }
                }

                // remark?.equals yields Boolean?, so only an exact, case-sensitive "android" picks
                // the Android icon. A null remark, or "Android", falls through to the iOS icon.
                when (item?.remark?.equals("android")) {
                    true -> {
                        helper?.getView<ImageView?>(R.id.item_keyboardmy_phonetype)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_android
                                )
                            )
                    }
                    else -> {
                        helper?.getView<ImageView?>(R.id.item_keyboardmy_phonetype)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_ios
                                )
                            )
                    }
                }

                helper?.setText(R.id.item_keyboardmy_titlename, item?.keyboard)
                // createtime is passed as a format argument to the keyboard_createtime string
                // resource, so the resource decides where the time appears.
                helper?.setText(
                    R.id.item_keyboardmy_time,
                    mContext.getString(R.string.keyboard_createtime, item?.createtime)
                )
            }
            1 -> {

                // The rank view is hidden for hot rows, even though its text is still written
                // further down.
                helper?.getView<TextView>(R.id.item_keyboard_rank)?.visibility = View.GONE
                helper?.let {
                    it.getView<ImageView>(R.id.item_keyboard_bg)?.showImage(
                        mContext,
                        item?.keyboardUrl,
                        R.mipmap.game3_default
                    )
                }
                when (item?.typecode) {
                    "8", "9" -> {
                        helper?.getView<ImageView?>(R.id.item_keyboard_type)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_handle
                                )
                            )
                    }
                    else -> {
                        helper?.getView<ImageView?>(R.id.item_keyboard_type)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_kb
                                )
                            )
                    }
                }
                when (item?.remark?.equals("android")) {
                    true -> {
                        helper?.getView<ImageView?>(R.id.item_keyboard_phonetype)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_android
                                )
                            )
                    }
                    else -> {
                        helper?.getView<ImageView?>(R.id.item_keyboard_phonetype)
                            ?.setBackground(
                                AppCompatResources.getDrawable(
                                    mContext,
                                    R.mipmap.item_keyboard_ios
                                )
                            )
                    }
                }

                helper?.setText(R.id.item_keyboard_titlename, item?.keyboard)
                helper?.setText(
                    R.id.item_keyboard_creater,
                    mContext.getString(R.string.keyboard_creater, item?.nickname)
                )
                helper?.setText(
                    R.id.item_keyboard_time,
                    mContext.getString(R.string.keyboard_createtime, item?.createtime)
                )
                // The rank is the adapter position plus one, so the first row gets "1"; it stays
                // invisible because the view was set to GONE above.
                helper?.setText(R.id.item_keyboard_rank, (helper.adapterPosition + 1).toString())

                // Only a value of exactly 1 counts as liked; 0, null or any other value shows the
                // unliked state.
                val isLike = item?.isCollection == 1
                if (isLike) {
                    val drawable =
                        AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_like)

                    // 必须设置图片大小，否则不显示
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

                    helper?.let {
                        it.getView<TextView>(R.id.item_keyboard_like)
                            ?.setCompoundDrawables(drawable, null, null, null)
                        // Both branches set the icon and the text colour together, so a recycled
                        // row that was liked is fully reset when it shows an unliked item.
                        it.getView<TextView>(R.id.item_keyboard_like)
                            ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_41D058))
                    }
                } else {
                    val drawable =
                        AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_unlike)

                    // 必须设置图片大小，否则不显示
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    helper?.let {
                        it.getView<TextView>(R.id.item_keyboard_like)
                            ?.setCompoundDrawables(drawable, null, null, null)
                        it.getView<TextView>(R.id.item_keyboard_like)
                            ?.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    }
                }

                // Only a count of exactly 0 shows the keyboard_like label. A null count is not
                // equal to 0, so it takes the formatToKW branch.
                val isZeroCollect = item?.collectionCount == 0

                if (isZeroCollect) {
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

        }

        // These listeners run for every row after the type branch, so IDs from both layouts are
        // listed together. A child click handler tells the actions apart by the clicked view's ID.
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
