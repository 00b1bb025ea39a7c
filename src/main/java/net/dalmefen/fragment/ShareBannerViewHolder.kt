/*
 * Holds the background image, QR code image and root layout found in a share banner item view. It
 * stores itself as the view's tag, so code that has only the view can get back to its holder.
 */
package net.dalmefen.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class ShareBannerViewHolder : RecyclerView.ViewHolder {

    var mPosition:Int = 0
    var mitemBannerbgIV: ImageView?= null
    var mShareBannerCode: ImageView?= null
    var item_share_root: RelativeLayout?= null

    constructor(itemView: View) : super(itemView) {
        mitemBannerbgIV = itemView.findViewById(R.id.share_banner_bg)
        mShareBannerCode = itemView.findViewById(R.id.share_banner_code)
        item_share_root = itemView.findViewById(R.id.item_share_root)
        //绑定一个tag
        itemView.tag = this
    }
}
