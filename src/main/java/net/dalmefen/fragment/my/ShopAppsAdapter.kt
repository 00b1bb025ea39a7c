/*
 * Supplies one TextView tag per CafeAppEntity for a flow-layout tag group, showing the app's name;
 * a null entity leaves the tag text null.
 */
package net.dalmefen.fragment.my

import android.view.View
import android.widget.TextView

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import net.dalmefen.R

class ShopAppsAdapter(data: MutableList<CafeAppEntity>) :
    TagAdapter<CafeAppEntity>(data) {
    override fun getView(parent: FlowLayout?, position: Int, bean: CafeAppEntity?): View {
        // The inflated layout's root must be a TextView, or this cast throws.
        val view = View.inflate(parent?.context, R.layout.item_shop_app, null) as TextView
        view.text = bean?.name
        return view
    }
}
