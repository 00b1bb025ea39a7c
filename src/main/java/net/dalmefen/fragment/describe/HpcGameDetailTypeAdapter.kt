/*
 * Lists game type names as tappable rows. Each row shows typename, and a tap on its root goes to
 * the adapter's child click listener.
 */
package net.dalmefen.fragment.describe

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean

class HpcGameDetailTypeAdapter(datas: List<YdnCloudGameTypeListBean>) : BaseQuickAdapter<YdnCloudGameTypeListBean, BaseViewHolder>(R.layout.item_hpcgamedetail_type, datas) {
    override fun convert(helper: BaseViewHolder?, item: YdnCloudGameTypeListBean?) {
        helper?.getView<TextView>(R.id.item_hpcgamedetail_type)?.text=item?.typename
        helper?.addOnClickListener(R.id.item_gametype_root)
    }
}
