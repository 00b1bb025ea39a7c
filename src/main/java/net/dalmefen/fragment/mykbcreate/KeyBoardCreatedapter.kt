/*
 * Binds each ComKeyboardEntity to one row of item_keyboard_my, showing the cover image, the type
 * and platform icons, the decoded title and the creation time. It also registers five child views
 * so their clicks reach the adapter's item-child click listener.
 */
package net.dalmefen.fragment.mykbcreate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.content.res.AppCompatResources

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showImage

/**
 * 自己创建的和游戏内的按键方案的适配器
 */
class KeyBoardCreatedapter(datas: List<ComKeyboardEntity>) :
    BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(datas) {
    //布局适配器
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        //要添加到哪个布局里，这时候就要需要parent，改写该方法即可
        val view: View = mLayoutInflater.inflate(
            R.layout.item_keyboard_my,
            parent,
            false
        )
        // layoutResId is ignored, so every row uses item_keyboard_my; the parent is passed only
        // for layout params, and the view is not attached because attachToRoot is false.
        return view
    }

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        // Passes keyboardUrl and game3_default to showImage; nothing is loaded if the view is
        // missing.
        helper?.getView<ImageView>(R.id.item_keyboardmy_bg)?.let {
            showImage(
                it, mContext, item?.keyboardUrl, R.mipmap.game3_default
            )
        }

        // 设置按键类型
        if (item?.typecode == "8" || item?.typecode == "9") {
            // Typecode "8" or "9" gets the handle icon. Every other code, including a null item,
            // gets the keyboard icon.
            helper?.getView<ImageView>(R.id.item_keyboardmy_type)?.background =
                AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_handle)
        } else {
            helper?.getView<ImageView>(R.id.item_keyboardmy_type)?.background =
                AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_kb)
        }

        // 设置Andriod Ios
        if (item?.remark == "android") {
            // Only a remark exactly equal to "android" shows the Android icon. Any other value, or
            // null, shows the iOS icon.
            helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)?.background =
                AppCompatResources.getDrawable(
                    mContext,
                    R.mipmap.item_keyboard_android
                )
        } else {
            helper?.getView<ImageView>(R.id.item_keyboardmy_phonetype)?.background =
                AppCompatResources.getDrawable(mContext, R.mipmap.item_keyboard_ios)
        }


        // The title is stored percent-encoded. A null name decodes to an empty string; for
        // example, "My%20Keys" shows as "My Keys".
        helper?.setText(
            R.id.item_keyboardmy_titlename,
            URLDecoder.decode(item?.keyboard ?: "")
        )

        // A null createtime is still passed to the format string.
        helper?.setText(
            R.id.item_keyboardmy_time,
            mContext.getString(R.string.keyboard_createtime, item?.createtime)
        )

        // The row root and four buttons all report clicks by their view id.
        helper?.addOnClickListener(R.id.item_keyboard_myroot)
        helper?.addOnClickListener(R.id.item_keyboardmy_user)
        helper?.addOnClickListener(R.id.item_keyboardmy_edit)
        helper?.addOnClickListener(R.id.item_keyboardmy_myshare)
        helper?.addOnClickListener(R.id.item_keyboardmy_delete)
    }

}
