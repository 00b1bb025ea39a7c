/*
 * Renders hot-search entries in two row styles chosen by each entity's showType. Style 0 shows the
 * title with an optional trailing badge picked from the entity's type field; style 1 is a "more"
 * row that only registers a click target. Each badge is sized to a square of the qb_px_14
 * dimension before being placed at the end of the TextView.
 */
package net.dalmefen.fragment.newfollow

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class HotSearchAdapter(datas: List<HotSearchEntity>) : BaseMultiItemQuickAdapter<HotSearchEntity, BaseViewHolder>(datas) {
    init {
        // View types 0 and 1 must match the values HotSearchEntity.getItemType returns from
        // showType.
        addItemType(0, R.layout.item_hotsearch)
        addItemType(1, R.layout.item_hotsearch_more)
    }

    override fun convert(helper: BaseViewHolder?, item: HotSearchEntity?) {
        when (helper?.itemViewType) {
            0 -> {
                helper?.getView<TextView>(R.id.content)?.let { tv ->
                    when (item?.type) {
                        1 -> {
                            //new
                            val mContext=tv.context
                            var img = mContext.getDrawable(R.mipmap.icon_hotsearch_new)
                            // setCompoundDrawables draws with the drawable's own bounds, so they
                            // are set first to a square of qb_px_14 on each side.
                            img?.setBounds(0, 0, tv.context.resources.getDimension(R.dimen.qb_px_14).toInt(), tv.context.resources.getDimension(R.dimen.qb_px_14).toInt())
                            tv.setCompoundDrawables(null, null, img, null)
                        }
                        2 -> {
                            //hot
                            var img = tv.context.getDrawable(R.mipmap.icon_hotsearch_hot)
                            img?.setBounds(0, 0, tv.context.resources.getDimension(R.dimen.qb_px_14).toInt(), tv.context.resources.getDimension(R.dimen.qb_px_14).toInt())
                            tv.setCompoundDrawables(null, null, img, null)
                        }
                        3 -> {
                            //飙
                            var img = tv.context.getDrawable(R.mipmap.icon_boiling)
                            img?.setBounds(0, 0, tv.context.resources.getDimension(R.dimen.qb_px_14).toInt(), tv.context.resources.getDimension(R.dimen.qb_px_14).toInt())
                            tv.setCompoundDrawables(null, null, img, null)
                        }
                        else -> {
                            // Rows are recycled, so an entry with no badge must clear any drawable
                            // left over from an earlier bind.
                            tv.setCompoundDrawables(null, null, null, null)
                        }
                    }
                    tv.text = item?.title
                }
                helper?.addOnClickListener(R.id.contentroot)

            }
            1 -> {
                helper?.addOnClickListener(R.id.morehotsearchroot)
            }
        }

    }
}
