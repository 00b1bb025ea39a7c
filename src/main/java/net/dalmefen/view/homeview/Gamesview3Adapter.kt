/*
 * Renders each ContentBeanX as an item_gamesview3 row: a wide picture from pic, a rounded logo
 * from miniPic, and title, subtitle and descs texts. The adapter is built without a layout id, so
 * getItemView supplies the row view. convert then fills the views and registers the root for child
 * clicks.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCorner

class Gamesview3Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    /**
     * Ignores layoutResId and always inflates item_gamesview3 with attachToRoot false, leaving the
     * RecyclerView to attach the row.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview3,parent,false)
        return v
    }
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val pic=item.pic
            // A null or blank pic skips the load and shows the placeholder.
            if(!pic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_hor)
                    iv?.showImage(mContext,pic,R.mipmap.game5_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.mipmap.game5_default)
            }
        }
        // Each image slot has its own fallback, rank_default here and game5_default above, so a
        // blank field never leaves an old image from a recycled row.
        if(item!=null){
            val miniPic=item.miniPic
            if(!miniPic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_logo)
                    // Rounded with radius 6f, while the wide picture above is loaded without
                    // rounding.
                    iv?.showImageCorner(mContext,miniPic,6f,R.mipmap.rank_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.gamepic_logo)?.setImageResource(R.mipmap.rank_default)
            }
        }
        helper?.setText(R.id.gamename,item?.title)
        helper?.setText(R.id.gameintro,item?.subTitle)
        // The score view shows descs as plain text.
        helper?.setText(R.id.score,item?.descs)
        helper?.addOnClickListener(R.id.item_gameview3_root)
    }


}
