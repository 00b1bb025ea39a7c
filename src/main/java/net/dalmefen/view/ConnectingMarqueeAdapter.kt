/*
 * A banner adapter that inflates marquee rows into ConnectingViewHolder and fills the title from
 * MarQBean.title and the content from rotation, showing empty text when the bean or field is null.
 */
package net.dalmefen.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.youth.banner.adapter.BannerAdapter

import net.dalmefen.R
import net.dalmefen.base.MarQBean

class ConnectingMarqueeAdapter(val context: Context,datas: List<MarQBean>) : BannerAdapter<MarQBean, ConnectingViewHolder>(datas){
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ConnectingViewHolder {
        return ConnectingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_connectingmarqueue_view,parent,false))
    }

    override fun onBindView(
        holder: ConnectingViewHolder?,
        data: MarQBean?,
        position: Int,
        size: Int
    ) {
        // With a null holder, the safe calls skip binding.
        holder?.title?.text = data?.title ?: ""
        holder?.content?.text = data?.rotation ?: ""
    }
}
