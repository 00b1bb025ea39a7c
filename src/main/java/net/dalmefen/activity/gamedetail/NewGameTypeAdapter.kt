/*
 * Builds one tag view per GameSignBean for a FlowLayout, inflating a fresh item on every getView
 * call. Each tag shows the bean's title, sends taps on the title to the listener, and takes its
 * text and background colours from the bean's type.
 */
package net.dalmefen.activity.gamedetail

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.utils.onClick

class NewGameTypeAdapter (data:List<GameSignBean>,var mgameTypeSelectListener:NewGameTypeSelectListener?=null): TagAdapter<GameSignBean>(data){
    override fun getView(parent: FlowLayout?, position: Int,t: GameSignBean?): View {
        val view =View.inflate(parent?.context, R.layout.item_newgametag,null) as RelativeLayout
        view.findViewById<TextView>(R.id.item_newgametag_name).text= t?.title
        // The listener field is read when the tap happens, so a listener assigned after
        // construction still gets the callback. A null bean sends nothing.
        view.findViewById<TextView>(R.id.item_newgametag_name).onClick {
            Log.d("item_gametag_root", "mgameTypeSelectListener:${mgameTypeSelectListener}")
            t?.let {
                mgameTypeSelectListener?.onTypeClick(it)
            }

        }
        // Type "1" gives pale text on dark grey, and type "2" gives grey text on light grey. Any
        // other value, including a null type or a null bean, falls through to white on orange.
        if(t?.type=="1"){
            // A null parent leaves no context, and the !! then throws.
            view.findViewById<TextView>(R.id.item_newgametag_name).setTextColor(parent?.context?.getResources()?.getColor(R.color.color_ffe597)!!)
            view.findViewById<RelativeLayout>(R.id.item_newgametag_bg).background= parent?.context?.getDrawable(R.color.color_333333)

        }else if(t?.type=="2"){
            view.findViewById<TextView>(R.id.item_newgametag_name).setTextColor(parent?.context?.getResources()?.getColor(R.color.color_666666)!!)
            view.findViewById<RelativeLayout>(R.id.item_newgametag_bg).background= parent?.context?.getDrawable(R.color.color_f2f4f8)

        }else  {
            view.findViewById<TextView>(R.id.item_newgametag_name).setTextColor(parent?.context?.getResources()?.getColor(R.color.white)!!)
            view.findViewById<RelativeLayout>(R.id.item_newgametag_bg).background= parent?.context?.getDrawable(R.color.orange_fc9526)
        }

        return view
    }

    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)
    }
}
