/*
 * Fills item_gamesview5 rows with an icon loaded from miniPic and a title, and registers the row
 * root as a child-click target. getItemView inflates the layout itself, so the adapter needs no
 * layout id at construction.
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

class Gamesview5Adapter(datas: MutableList<ContentBeanX>) : BaseQuickAdapter<ContentBeanX,BaseViewHolder>(datas){
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val v=mLayoutInflater.inflate(R.layout.item_gamesview5,parent,false)
        return v
    }
    override fun convert(helper: BaseViewHolder?, item: ContentBeanX?) {
        //设置图片
        if(item!=null){
            val miniPic=item.miniPic
            // Only miniPic is used here; a null or blank value shows the placeholder icon.
            if(!miniPic.isNullOrBlank()){
                helper?.let {
                    val iv=helper.getView<ImageView>(R.id.item_game_icon)
                    // showImage loads without rounding, unlike the showImageCorner rows, with
                    // default_my_icon as the placeholder.
                    iv?.showImage(mContext,miniPic,R.mipmap.default_my_icon)
                }
            }else{
                helper?.getView<ImageView>(R.id.item_game_icon)?.setImageResource(R.mipmap.default_my_icon)
            }
        }

        // The title is the only text; pic, subTitle and descs are not used by this row type.
        helper?.setText(R.id.item_game_title,item?.title)
        helper?.addOnClickListener(R.id.item_gameview5_root)
    }


}
