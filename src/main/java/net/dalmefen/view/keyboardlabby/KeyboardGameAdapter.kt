/*
 * Binds game rows with icon, name and keyboard count; only the row root registers for child
 * clicks.
 */
package net.dalmefen.view.keyboardlabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import android.widget.ImageView
import net.dalmefen.R
import net.dalmefen.utils.showImage

class KeyboardGameAdapter constructor(datas: MutableList<GameInfoEntity>): BaseQuickAdapter<GameInfoEntity, BaseViewHolder>(R.layout.item_keyboard_game, datas) {

    override fun convert(helper: BaseViewHolder?, item: GameInfoEntity?) {
        item?.run {
            // The icon loads only for a non-null iconurl, with img_default_gameimg passed to
            // showImage.
            iconurl?.apply {
                if (null != helper) helper.getView<ImageView>(R.id.keyboard_game_pic)?.let { showImage(it, mContext, this, R.mipmap.img_default_gameimg) }
            }
        }
        helper?.setText(R.id.keyboard_game_title, item?.gameName)
        // A null item or keyCount shows 0, as 共0款键盘.
        helper?.setText(R.id.keyboard_game_keyboardcount, "共${item?.keyCount ?: 0}款键盘")
        helper?.addOnClickListener(R.id.keyboard_game_root)
    }
}
