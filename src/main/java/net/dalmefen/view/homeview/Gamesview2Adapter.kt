/*
 * Binds each ContentBeanX to an item_gamesview2 row through GameVideoViewHolder. Glide loads the
 * cover image, the logo is drawn with rounded corners, and three text fields are filled. The voice
 * button is wired to an optional OnPlayItemListener. Taps on the option area and the row root are
 * registered as child clicks, so the owner handles them through the adapter's child-click
 * callback.
 */
package net.dalmefen.view.homeview

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import net.dalmefen.R
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCorner

/**
 * mlistener is a var, so it can be set after construction; while it is null, voice taps do
 * nothing.
 */
class Gamesview2Adapter(datas: MutableList<ContentBeanX>,var mlistener:OnPlayItemListener?=null) :
    BaseQuickAdapter<ContentBeanX,GameVideoViewHolder>(R.layout.item_gamesview2,datas) {
    private val TAG = "GamesView2"
    override fun convert(helper: GameVideoViewHolder?, item: ContentBeanX?) {
        LogUtil.d(TAG,"convert")
        if (helper == null) return
        // Records layoutPosition on the holder at bind time, so mPosition is refreshed every time
        // the row is rebound.
        helper.mPosition = helper.layoutPosition
        helper.mGoodPlayTxbg?.let {
            // The cover is looked up by layoutPosition in data, not taken from item, and
            // video_empty shows until Glide finishes.
            Glide.with(it.context).load(data[helper.layoutPosition].pic)
                .placeholder(R.mipmap.video_empty) //	加载成功之前占位图
                .into(it)
        }

        // The tapped view is cast to ImageView, so mGoodplayTXvoice must be an ImageView for
        // voiceClick to receive it.
        helper.mGoodplayTXvoice?.onClick {
            mlistener?.voiceClick(it as ImageView)
        }
        // With a null item the logo is not touched and keeps whatever the recycled view showed
        // last.
        if(item!=null){
            val miniPic=item.miniPic
            // With a null or blank miniPic the logo shows the placeholder.
            if(!miniPic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_logo)
                    // The logo is drawn with corner radius 6f, and home_game_1 is the placeholder
                    // while it loads.
                    iv?.let { it1 -> it1.showImageCorner(mContext,miniPic,6f,R.mipmap.home_game_1) }
                }
            }else{
                helper.getView<ImageView>(R.id.gamepic_logo)?.setImageResource(R.mipmap.home_game_1)
            }
        }
        // When item is null, all three texts are set from null.
        helper.setText(R.id.gamename,item?.title)
        helper.setText(R.id.gameintro,item?.subTitle)
        helper.setText(R.id.optionbtn,item?.text)
        //点击事件
        helper.addOnClickListener(R.id.optionbtn_rl)
        helper.addOnClickListener(R.id.item_gamesview_root)
    }


}
