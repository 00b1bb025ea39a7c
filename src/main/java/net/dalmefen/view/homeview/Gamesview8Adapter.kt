/*
 * Fills item_gamesview8 rows with a rounded picture from miniPic, a rounded background from descs,
 * and texts from subTitle and title. Here descs is used as an image source rather than text, so
 * the data for this row type must carry an image address in that field. getItemView inflates the
 * fixed layout, and convert registers the root for child clicks.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.utils.showImageCorner

class Gamesview8Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview8,parent,false)
        return v
    }
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val miniPic=item.miniPic
            if(!miniPic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_hor)
                    // miniPic goes into gamepic_hor with radius 6f, and game2_default serves as
                    // both placeholder and fallback.
                    iv?.showImageCorner(mContext,miniPic,6f,R.mipmap.game2_default)

                }
            }else{
                helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.mipmap.game2_default)
            }
        }
        if(item!=null){
            val descs=item.descs
            if(!descs.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_bg)
                    // descs is handed to showImageCorner as the image source, with the same 6f
                    // radius and rank_default as the placeholder.
                    iv?.showImageCorner(mContext,descs,6f,R.mipmap.rank_default)
                }
            }else{
                // A null or blank descs shows the placeholder background.
                helper?.getView<ImageView>(R.id.gamepic_bg)?.setImageResource(R.mipmap.rank_default)
            }
        }

        // subTitle goes into item_gamestart8, not into an intro field as in the other rows.
        helper?.setText(R.id.item_gamestart8,item?.subTitle)
        helper?.setText(R.id.item_gamename8,item?.title)
        helper?.addOnClickListener(R.id.item_gameView8_root)
    }


}
