/*
 * Binds each NewTiktokBean to an item_vpersoncenter row. It loads picurl into the image with
 * showImage, shows likeNum as text and sets the "just now" marker from justNow. It also registers
 * the row root as a child-click target.
 */
package net.dalmefen.fragment.videoproduct

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.showImage

class GoodlookAdapter(data: List<NewTiktokBean>) :
    BaseQuickAdapter<NewTiktokBean, BaseViewHolder>(R.layout.item_vpersoncenter, data) {


    override fun convert(helper: BaseViewHolder?, item: NewTiktokBean?) {
        helper?.getView<ImageView>(R.id.item_goodlook_img)?.showImage(mContext, item?.picurl)
        helper?.setText(R.id.item_goodlook_likecount, item?.likeNum.toString())
        // A justNow of "1" shows the marker and "2" hides it. Any other value leaves the marker's
        // visibility unchanged.
        if (item?.justNow=="1"){
            helper?.getView<RelativeLayout>(R.id.item_just_now_rl)?.visibility=View.VISIBLE
        }
        else if (item?.justNow=="2"){
            helper?.getView<RelativeLayout>(R.id.item_just_now_rl)?.visibility=View.GONE
        }

        helper?.addOnClickListener(R.id.item_goodlook_rook)

    }
    }
