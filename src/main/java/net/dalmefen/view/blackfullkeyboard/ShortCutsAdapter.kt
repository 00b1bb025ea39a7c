/*
 * Fills each shortcut row with its name, its image and a background chosen by keyboard alpha. It
 * also registers taps on the row root with the adapter's child-click mechanism.
 */
package net.dalmefen.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.LoginManager

class ShortCutsAdapter(datas: List<ShortCutsEntity>) : BaseQuickAdapter<ShortCutsEntity, BaseViewHolder>(R.layout.item_keyboard_shortcuts, datas) {

    /**
     * Read once when the adapter is built, so a later change affects only rows bound after this
     * field is set again.
     */
    var alphavalue = LoginManager.keyboardAlpha

    override fun convert(helper: BaseViewHolder?, item: ShortCutsEntity?) {
        helper?.setText(R.id.shortcuttv, item?.keyName ?: "")
        // A null keyImg clears the image, so a recycled view shows no old image.
        item?.keyImg?.let {
            helper?.setImageResource(R.id.shortcutimg, it)
        } ?: helper?.setImageResource(R.id.shortcutimg, 0)
        helper?.setBackgroundRes(
            R.id.shortcutrootframe, when (alphavalue) {
                20 -> R.drawable.bg_cor4_black20_border_979797
                60 -> R.drawable.bg_cor4_black60_border_979797
                else -> R.drawable.bg_cor4_black80_border_979797
            }
        )
        helper?.addOnClickListener(R.id.shortcutroot)
    }
}
