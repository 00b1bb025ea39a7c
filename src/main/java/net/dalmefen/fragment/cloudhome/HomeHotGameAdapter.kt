/*
 * BaseQuickAdapter that fills item_home_game rows from MiddleDownGameListBean. Icon and title are
 * bound in convert, and a tap on the icon passes the game's id, isydn, more-flag and Android jump
 * URL to HotListener.
 */
package net.dalmefen.fragment.cloudhome

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class HomeHotGameAdapter(data: MutableList<MiddleDownGameListBean>, var hotListener: HotListener) :
        BaseQuickAdapter<MiddleDownGameListBean,BaseViewHolder>(R.layout.item_home_game,data) {
    protected override fun convert(helper: BaseViewHolder?, item: MiddleDownGameListBean?) {
        helper?.getView<ImageView>(R.id.item_homegame_bgiv)?.showImage(mContext,item?.iconurl?:"")
        helper?.setText(R.id.item_homegame_titleiv,item?.title)
        helper?.getView<ImageView>(R.id.item_homegame_bgiv)?.onClick{
            // A null id, isydn or flag becomes an empty string, while the jump URL is passed on
            // unchanged and may be null.
            hotListener.gameClick(item?.id?:"",item?.isydn?:"",item?.homePageIsMoreFlag?:"",item?.homePageIsMoreJumpUrlAndroid)
        }
    }
}
