/*
 * Turns a list of GameType entries into flow-layout tags, each a checkbox labelled with the type
 * name plus a marker image. A listener supplied by the caller is told of each selection and
 * deselection, with the entry's code and the entry itself.
 */
package net.dalmefen.activity.gamelibtype

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import net.dalmefen.R

class MyGameType(datas: List<GameType>, var mTypeSelectListener: TypeSelectListener? = null) : TagAdapter<GameType>(datas) {


    override fun getView(parent: FlowLayout?, position: Int, t: GameType): View {

        val inflate = View.inflate(parent?.context, R.layout.item_gametype, null) as RelativeLayout

        inflate.findViewById<CheckBox>(R.id.item_gametype_rb).text = t?.typename
        inflate.findViewById<CheckBox>(R.id.item_gametype_rb).isChecked = t?.isSelect ?: false

        // Entries already flagged isSelect are reported to the listener while the view is built,
        // so each getView call for such an entry fires onTypeSelecter again.
        if (inflate.findViewById<CheckBox>(R.id.item_gametype_rb).isChecked) {
            inflate.findViewById<ImageView>(R.id.item_gametypeselect).visibility = View.VISIBLE
            if (t != null) {
                mTypeSelectListener?.onTypeSelecter(t?.code, t)
            }
        }

        // The listener is attached after isChecked was set, so the initial state fires no change
        // callback. Only later toggles reach it, and they switch the marker between VISIBLE and
        // GONE without writing the entry's isSelect field.
        inflate.findViewById<CheckBox>(R.id.item_gametype_rb).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                inflate.findViewById<ImageView>(R.id.item_gametypeselect).visibility = View.VISIBLE
                if (t != null) {
                    mTypeSelectListener?.onTypeSelecter(t?.code, t)
                }
            } else {
                inflate.findViewById<ImageView>(R.id.item_gametypeselect).visibility = View.GONE
                if (t != null) {
                    mTypeSelectListener?.onTypeUnSelecter(t?.code, t)
                }
            }
        }

        return inflate
    }

    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)

    }

}
