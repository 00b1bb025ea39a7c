/*
 * Binds ContentBeanX items to item_gamesview4 rows that show a picture with corner radius 2f and a
 * title. Taps on the row root go to the adapter's child-click listener. getItemView inflates that
 * layout whatever layout id is passed in.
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

class Gamesview4Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview4,parent,false)
        return v
    }
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val pic=item.pic
            // A null or blank pic falls back to gaam4_default instead of starting a load.
            if(!pic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.gamepic_hor)
                    iv?.showImageCorner(mContext,pic,2f,R.mipmap.gaam4_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.gamepic_hor)?.setImageResource(R.mipmap.gaam4_default)
            }
        }
        // With a null item the picture is left as it was, but the title is still set from null.
        helper?.setText(R.id.gamename,item?.title)
        helper?.addOnClickListener(R.id.item_gameview4_root)
    }


}
