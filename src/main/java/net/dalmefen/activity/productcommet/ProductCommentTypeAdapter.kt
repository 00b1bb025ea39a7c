/*
 * Renders filter entries as tags in a FlowLayout, each showing a name and a count, with one tag
 * highlighted at a time. selectedItemPosition decides which tag is drawn selected. A tap stores
 * the tapped index, reports the entry to the listener and redraws every tag. The redraw recolours
 * the old and the new selection.
 */
package net.dalmefen.activity.productcommet

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import net.dalmefen.R
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor

class ProductCommentTypeAdapter(data: MutableList<FirstCommentSelectBean>,var mgameTypeSelectListener: NewCommentTypeSelectListener?=null) : TagAdapter<FirstCommentSelectBean>(data) {
    /**
     * Starts at 0, so the first tag is highlighted before any tap. It is not checked against the
     * data size.
     */
    var selectedItemPosition: Int = 0

    override fun getView(parent: FlowLayout?, position: Int, t: FirstCommentSelectBean?): View {
        // A fresh view is inflated on every call. It is not attached to the parent here; the
        // FlowLayout adds it itself.
        var view: View = View.inflate(parent?.context, R.layout.item_commenttag, null) as RelativeLayout
        view.find<TextView>(R.id.item_newcommenttag_name).text = t?.showName
        view.find<TextView>(R.id.item_newcommenttag_num).text = t?.num
        if (position == selectedItemPosition){
            view.find<RelativeLayout>(R.id.item_newcommenttag_bg).isSelected = true
            // The !! makes a null parent throw, so this adapter relies on being called with a real
            // FlowLayout. Selected tags colour both texts red.
            view.find<TextView>(R.id.item_newcommenttag_name).textColor = parent?.context?.resources?.getColor(R.color.red_ff3c44)!!
            view.find<TextView>(R.id.item_newcommenttag_num).textColor = parent?.context?.resources?.getColor(R.color.red_ff3c44)!!
        }else{
            view.find<RelativeLayout>(R.id.item_newcommenttag_bg).isSelected = false
            view.find<TextView>(R.id.item_newcommenttag_name).textColor = parent?.context?.resources?.getColor(R.color.color_333333)!!
            view.find<TextView>(R.id.item_newcommenttag_num).textColor = parent?.context?.resources?.getColor(R.color.black_9999)!!
        }
        // Selection changes only through this click handler. The listener gets the entry and its
        // index and is skipped when the entry is null. The redraw after the index is stored is the
        // one that shows the new highlight.
        view.find<RelativeLayout>(R.id.item_newcommenttag_bg).setOnClickListener {
            notifyDataChanged()
            selectedItemPosition = position
            t?.let { it1 -> mgameTypeSelectListener?.onTypeClick(it1,position) }
            notifyDataChanged()
        }
        return view
    }

    override fun onSelected(position: Int, view: View?) {
        super.onSelected(position, view)
    }
}
