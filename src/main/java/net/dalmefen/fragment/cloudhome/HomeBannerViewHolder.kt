/*
 * Holds the views of one top banner page. They are looked up once in init, so HomeBannerAdapter
 * can bind them without calling findViewById again. The holder also stores itself as the item
 * view's tag, so code that holds only the View can reach it.
 */
package net.dalmefen.fragment.cloudhome

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class HomeBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mitemBannerbgIV: ImageView? = null
    var mitemBannerConnectIV: ImageView? = null
    var mitemBannerConnectTV: TextView? = null
    var mPosition: Int = 0
    var mTopBannerRoot: RelativeLayout? = null
    var mitemBannerConnectRoot: RelativeLayout? = null

    init{
        mitemBannerbgIV = itemView.findViewById(R.id.item_banner_bgiv)
        mitemBannerConnectIV = itemView.findViewById(R.id.item_banner_connectiv)
        mitemBannerConnectTV = itemView.findViewById(R.id.item_banner_connecttv)
        mTopBannerRoot = itemView.findViewById(R.id.top_banner_root)
        mitemBannerConnectRoot = itemView.findViewById(R.id.item_banner_connect_root)
        itemView.setTag(this)
    }
}
