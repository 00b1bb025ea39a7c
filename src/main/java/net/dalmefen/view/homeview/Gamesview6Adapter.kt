/*
 * Shows each ContentBeanX as an item_gamesview6 row that holds a single picture from pic with
 * corner radius 2f and no text. Taps on item_gameView6_root reach the owner through the
 * child-click listener.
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

class Gamesview6Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    /**
     * Always inflates item_gamesview6, whatever layoutResId is passed.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview6,parent,false)
        return v
    }
    /**
     * With a null item nothing is drawn and a recycled row keeps its previous picture, though the
     * root is still registered for clicks.
     */
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val pic=item.pic
            // A null or blank pic skips the load and shows the placeholder instead.
            if(!pic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.item_gameviewiv)
                    iv?.showImageCorner(mContext,pic,2f,R.mipmap.game7_default)
                }
            }else{
                helper?.getView<ImageView>(R.id.item_gameviewiv)?.setImageResource(R.mipmap.game7_default)
            }
        }


        helper?.addOnClickListener(R.id.item_gameView6_root)
    }


}
