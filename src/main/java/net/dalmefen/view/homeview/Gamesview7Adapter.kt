/*
 * Binds ContentBeanX items to item_gamesview7 rows: a wide picture from pic, a bottom background
 * from miniPic, and three texts from descs, title and subTitle. Both images use game6_default as
 * placeholder and fallback. getItemView inflates the fixed layout, and convert fills it and
 * registers the root for child clicks.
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

class Gamesview7Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview7,parent,false)
        return v
    }
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val pic=item.pic
            if(!pic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_hor)
                    // Both images in this row use showImage, so neither is rounded.
                    iv?.showImage(mContext,pic,R.mipmap.game6_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.mipmap.game6_default)
            }
        }

        if(item!=null){
            val miniPic=item.miniPic
            if(!miniPic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.item_gamenbottom_bg)
                    iv?.showImage(mContext,miniPic,R.mipmap.game6_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.item_gamenbottom_bg)?.setImageResource(R.mipmap.game6_default)
            }
        }



        // Here descs feeds the time label, while other row types use it as a score or as an image
        // address, so its meaning depends on the row type.
        helper?.setText(R.id.item_game7_time,item?.descs)
        helper?.setText(R.id.item_gamename7,item?.title)
        helper?.setText(R.id.item_gamecontent7,item?.subTitle)
        helper?.addOnClickListener(R.id.item_gameview_root)
    }


}
