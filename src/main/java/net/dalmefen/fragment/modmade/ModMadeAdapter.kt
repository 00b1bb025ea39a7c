/*
 * Binds each mod tutorial entry into a row that holds two alternative layouts, one with a picture
 * and one without. convert shows exactly one of them, chosen by whether img is empty, then fills
 * the title and time into both layouts and passes img to the image loader either way.
 */
package net.dalmefen.fragment.modmade

import android.view.View
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class ModMadeAdapter(datas: List<ModMadeEntity>) :
    BaseQuickAdapter<ModMadeEntity, BaseViewHolder>(R.layout.item_modmadeview, datas) {
    override fun convert(helper: BaseViewHolder?, item: ModMadeEntity?) {
        // A null item makes item?.img null, which is not equal to "", so the picture layout is the
        // one shown.
        if (item?.img != "") {
            helper?.getView<RelativeLayout>(R.id.item_modmadehavepic_rl)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.item_modmadehavenopic_rl)?.visibility = View.GONE
        } else {
            helper?.getView<RelativeLayout>(R.id.item_modmadehavepic_rl)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.item_modmadehavenopic_rl)?.visibility = View.VISIBLE
        }
        helper?.setText(R.id.item_modmadetitle_tv, item?.title)
        helper?.setText(R.id.item_modmadetime_tv, item?.createtime)
        // The image is loaded even when img is empty; in that case its layout is hidden.
        helper?.getView<RoundImageView>(R.id.item_modmadebg_iv)
            ?.showImage(mContext, item?.img)
        helper?.setText(R.id.item_modmadetitlenopic_tv, item?.title)
        helper?.setText(R.id.item_modmadetimenopic_tv, item?.createtime)
    }
}
