/*
 * Binds each NewModEntity to an item_modview row: title, game and type subtitle, author nickname,
 * like count, cover image and author avatar.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class ModAdapter(datas:MutableList<NewModEntity>):BaseQuickAdapter<NewModEntity,BaseViewHolder>(R.layout.item_modview,datas) {
    override fun convert(helper: BaseViewHolder?, item: NewModEntity?) {
        helper?.setText(R.id.item_mod_title,item?.name)
        // An empty typeName shows just gameName; otherwise the row reads gameName·typeName.
        if (item?.typeName==""){
            helper?.setText(R.id.item_mod_subtitle,"${item?.gameName}")
        }else{
            helper?.setText(R.id.item_mod_subtitle,"${item?.gameName}·${item?.typeName}")
        }

        // A missing member shows an empty nickname, and a null likeNum shows 0.
        helper?.setText(R.id.item_mod_username,"${item?.member?.nickname ?: ""}")
        helper?.setText(R.id.item_mod_likecount,"${item?.likeNum ?: 0}")
        helper?.getView<ImageView>(R.id.item_mod_img)?.showImage(mContext, item?.pic)
        helper?.getView<ImageView>(R.id.item_mod_userhead)?.showImage(mContext,item?.member?.headportrait)
    }
}
