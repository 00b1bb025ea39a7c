package net.dalmefen.fragment.newfind

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCorner

/**
 * The user's own games of a STYLE-18 home module. The last row also shows the add button that
 * leads to the game management page.
 */
class MyGameAdapter(datas: List<MyGameEntity>) :
    BaseQuickAdapter<MyGameEntity, BaseViewHolder>(R.layout.item_mygame, datas) {

    override fun convert(helper: BaseViewHolder?, item: MyGameEntity?) {
        helper ?: return
        helper.getView<ImageView>(R.id.item_mygame_iv)?.showImageCorner(mContext, item?.img ?: "")
        helper.setText(R.id.item_mygame_title, item?.title?.replace("（Steam）", ""))
        helper.getView<View>(R.id.item_mygame_add)?.visibility =
            if (helper.layoutPosition - headerLayoutCount == data.size - 1) View.VISIBLE else View.GONE
        helper.addOnClickListener(R.id.item_mygame_iv)
        helper.addOnClickListener(R.id.item_mygame_add)
    }
}
