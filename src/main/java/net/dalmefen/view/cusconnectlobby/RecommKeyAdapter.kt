/*
 * Binds recommended key plans to list rows: it shows the decoded plan name and the app name, and
 * picks an icon by plan type. One selected row is tracked by adapter position in checkPos.
 * setSelect and cancleSelect change it and redraw every row, and convert compares each row's
 * layoutPosition with it to choose the highlighted or plain background and text colour.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity

import org.jetbrains.anko.textColorResource

/**
 *@Explain: 推荐按键方案的Adapter
 */
class RecommKeyAdapter(datas: MutableList<ComKeyboardEntity>) :
        BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_recommendedplan_veil, datas) {

    /**
     * Adapter position of the highlighted row. The value -1 matches no position, so no row is
     * highlighted.
     */
    var checkPos = -1
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        //方案类型 0、2:官方图标 1:标签图标
        when (item?.suggestGameKeyType) {
            0, 2 -> {
                helper?.getView<TextView>(R.id.item_recommggamedef_tv)?.setBackgroundResource(R.mipmap.kb_icon_offical)
            }
            1 -> {
                helper?.getView<TextView>(R.id.item_recommggamedef_tv)?.setBackgroundResource(R.mipmap.kb_tag)
            }
        }
        // The plan name is URL-decoded before display, so "a%20b" shows as "a b".
        helper?.setText(R.id.item_recommkbname_tv, item?.keyboard?.let { URLDecoder.decode(it) })
        helper?.setText(R.id.item_recommgamename_tv, "应用：${item?.gameName}")
        helper?.setBackgroundRes(R.id.item_recommendedplan_bg, if (checkPos != helper?.layoutPosition) R.drawable.shape_5af390 else R.drawable.shape_5af390shaw)
        helper?.getView<TextView>(R.id.item_recommkbname_tv)?.textColorResource = if (null != helper && checkPos == helper.layoutPosition) R.color.blue_cbfff3 else R.color.blue_c9e2fc
        helper?.getView<TextView>(R.id.item_recommgamename_tv)?.textColorResource = if (null != helper && checkPos == helper.layoutPosition) R.color.blue_cbfff3 else R.color.blue_c9e2fc
        // Taps on the row root and on the kbset icon both arrive through the adapter's child-click
        // callback.
        helper?.addOnClickListener(R.id.item_recommendedplan_root)
        helper?.addOnClickListener(R.id.item_kbset_icon)
    }

    fun cancleSelect() {
        checkPos = -1
        notifyDataSetChanged()
    }

    fun setSelect(position: Int) {
        checkPos = position
        notifyDataSetChanged()
    }

}
