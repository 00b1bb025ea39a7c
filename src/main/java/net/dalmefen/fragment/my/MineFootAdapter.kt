/*
 * Binds footprint game rows: a title with the "（Steam）" marker removed and a cover image.
 */
package net.dalmefen.fragment.my

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageWidthThumbmail
import net.dalmefen.utils.steamGamePicUrl

class MineFootAdapter(datas: MutableList<FootGameEntity>):
        BaseQuickAdapter<FootGameEntity,BaseViewHolder>(R.layout.item_minegame_content,datas){

    override fun convert(helper:BaseViewHolder?,item:FootGameEntity?){
        helper?.setText(R.id.item_minegame_title,item?.gamename?.replace("（Steam）",""))
        // Entries with isydnnew "5" build the cover URL from gameid via steamGamePicUrl, and all
        // others use picurl; picurl is also passed as the thumbnail, with game_default as the
        // placeholder.
        val url=if(item?.isydnnew=="5"){//steam
            item.gameid?.steamGamePicUrl()
        }else{
            item?.picurl
        }
        helper?.getView<ImageView?>(R.id.item_minegame_image)?.run {
            showImageWidthThumbmail(this,mContext,url, item?.picurl, R.mipmap.game_default)
        }
    }
}
