/*
 * Binds each HandKey to the CusHandKeyView in an item_handkey cell, giving it the shared listener,
 * the side flag and the current keyboard alpha.
 */
package net.dalmefen.view.gamekeyboard.handkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil

class HandKeyboardAdapter (datas: List<HandKey>, val isleft: Boolean, val listener: OnCusHandKeyboardListener): BaseQuickAdapter<HandKey, BaseViewHolder>(R.layout.item_handkey, datas) {

    private val TAG = "HandKeyboardAdapter"

    /**
     * Runs on every bind, including notifyDataSetChanged rebinds, so recycled cells are reset; a
     * null item is only logged and leaves the cell unchanged.
     */
    override fun convert(helper: BaseViewHolder?, item: HandKey?) {
        LogUtil.i(TAG, "convert position:${helper?.layoutPosition}")
        if (item == null) {
            LogUtil.i(TAG, "item = null")
        }
        item?.run {
            val handkey = helper?.getView<CusHandKeyView>(R.id.handkey) as CusHandKeyView
            handkey.setCusHandKeyboardListener(listener)
            handkey.setHandKey(this, isleft)
            handkey.updateBackGround(LoginManager.keyboardAlpha)
            helper.itemView.tag = handkey
        }
    }
}
