/*
 * Builds a tag view for each game type in a flow layout and forwards taps on a tag's name label to
 * a GameTypeSelectListener.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.item_gametag.view.*
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.YdnCloudGameTypeListBean
import net.dalmefen.utils.onClick

class GameTypeAdapter(data: List<YdnCloudGameTypeListBean>, var mgameTypeSelectListener: GameTypeSelectListener? = null)  :TagAdapter<YdnCloudGameTypeListBean>(data) {
    override fun getView(parent: FlowLayout?, position: Int, t: YdnCloudGameTypeListBean?): View {
        // A fresh view is inflated on every call, with no recycling.
        val view = View.inflate(parent?.context, R.layout.item_gametag, null) as RelativeLayout
        view.item_gametag_name.text= t?.typename

        view.item_gametag_name.onClick {
            Log.d("item_gametag_root","mgameTypeSelectListener:$mgameTypeSelectListener")
            // The listener is read at click time, so a listener assigned after the view is built
            // still receives the event. A null item or listener does nothing.
            t?.let {
                mgameTypeSelectListener?.onTypeClick(it)
            }
        }
        return view
    }

    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)

    }
}
