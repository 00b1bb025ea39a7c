/*
 * Binds each recommendBean to an item_home_game row: Glide loads its iconurl into the image, its
 * content becomes the title, and image taps reach the adapter's child-click listener.
 */
package net.dalmefen.activity.gamedetail

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.LogUtil

class GameHotGameAdapter(data: List<recommendBean>) : BaseQuickAdapter<recommendBean, BaseViewHolder>(R.layout.item_home_game, data) {
    override fun convert(helper: BaseViewHolder?, item: recommendBean?) {
        LogUtil.d("GameHotGameAdapter","item"+item?.iconurl)
        helper?.getView<ImageView>(R.id.item_homegame_bgiv)?.let {
            // gamenodata shows until the image finishes loading.
            Glide.with(it.context).load(item?.iconurl).placeholder(R.mipmap.gamenodata).into(it)
        }
        helper?.setText(R.id.item_homegame_titleiv,item?.content)
        helper?.addOnClickListener(R.id.item_homegame_bgiv)
    }
}
