/*
 * Binds ContentBeanX items to stacked game cards through GameVideoViewHolder and the
 * item_gamesstackcard layout. Each card shows a wide picture and a rounded logo, and each falls
 * back to its own default image when blank. The card also shows title, descs, a count line and a
 * join button whose label and background follow join. Taps on the button and the card are
 * registered as child clicks.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter

import net.dalmefen.R
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.LogUtil

class GamesStackCardAdapter (datas: List<ContentBeanX> ,var mlistener:OnPlayItemListener?=null) : BaseQuickAdapter<ContentBeanX, GameVideoViewHolder>(R.layout.item_gamesstackcard,datas) {
    private val TAG = "GamesStackCardAdapter"

    override fun convert(helper: GameVideoViewHolder?, item: ContentBeanX?) {
        LogUtil.i(TAG, "convert");

        // A blank or null pic shows game3_default; otherwise showImage loads it.
        if (item?.pic.isNullOrBlank()) helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.mipmap.game3_default)
        item?.pic?.let {
            if(it.isNotBlank()){
                helper?.getView<ImageView>(R.id.gamepic_hor)?.let {
                    it.showImage(mContext, item.pic, R.mipmap.game3_default)
                }
            }
        }

        if (item?.miniPic.isNullOrBlank()) helper?.getView<ImageView>(R.id.gamepic_logo)?.setImageResource(R.mipmap.game2_default)
        item?.miniPic?.let {
            if(it.isNotBlank()){
                helper?.getView<ImageView>(R.id.gamepic_logo)?.let {
                    // The logo is taken from miniPic, with 6.0f as the corner value and
                    // game2_default as the default image.
                    it.showImageCorner(mContext, item.miniPic!!, 6.0f, R.mipmap.game2_default)
                }
                }
            }


        helper?.setText(R.id.gameName, item?.title)
        helper?.setText(R.id.gameintro, item?.descs)
        // Appends the suffix to already, so already = 12 shows 12人助力, and a null item shows
        // null人助力.
        helper?.setText(R.id.otherintro, "${item?.already}人助力")

        helper?.getView<TextView>(R.id.optionbtn)?.let {
            // A null item or a null join counts as not joined and gets the active bg_combtn
            // background.
            if (item?.join == true){
                it.text = "已参加"
                it.setBackgroundResource(R.mipmap.bg_combtn_disable)
            } else {
                it.text = "参加"
                it.setBackgroundResource(R.mipmap.bg_combtn)
            }
        }

        helper?.addOnClickListener(R.id.optionbtn)
        helper?.addOnClickListener(R.id.rootview)
    }
}
