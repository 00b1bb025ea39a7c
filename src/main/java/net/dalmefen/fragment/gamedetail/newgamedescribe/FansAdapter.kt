/*
 * Binds room entries into item_fans rows: a circle-cropped room image, the name, the roomMaster
 * and the member count. A join button changes its colour, text and outline to match the join flag.
 * Taps on the row are reported to the host as child clicks.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.FansBean
import org.jetbrains.anko.textColor

class FansAdapter(
    data: List<FansBean>) : BaseQuickAdapter<FansBean, BaseViewHolder>(R.layout.item_fans, data) {

    override fun convert(helper: BaseViewHolder?, item: FansBean?) {
        // Glide loads the room image with a circle crop, and nothing is loaded while mContext is
        // null.
        helper?.getView<ImageView>(R.id.item_fans_header)?.apply {
            mContext?.let {
                Glide.with(it).load(item?.roomImg).apply(RequestOptions.circleCropTransform())
                    .into(this)
            }
        }
        helper?.setText(R.id.fan_name, item?.roomName)
        helper?.setText(R.id.fan_leader, "群主：${item?.roomMaster}")
        helper?.setText(R.id.item_fan_num, "${item?.roomUserNum}人")
        // Elvis binds tighter than ==, so a null isJoin becomes an empty string and the row shows
        // the green join style. Only a value of exactly "1" shows the grey joined style.
        if (item?.isJoin ?:""== "1") {
            helper?.getView<TextView>(R.id.item_join)?.apply {
                textColor = mContext.resources.getColor(R.color.black_9999)
                text = mContext.getString(R.string.joined)
                background =
                    mContext.resources.getDrawable(R.drawable.shape_d8d8d8_line)
            }

        } else {
            helper?.getView<TextView>(R.id.item_join)?.apply {
                textColor = mContext.resources.getColor(R.color.color_41D058)
                text = mContext.getString(R.string.join)
                background =
                    mContext.resources.getDrawable(R.drawable.shape_41d058_line)
            }
        }
        helper?.addOnClickListener(R.id.item_activity_eventroot)
        helper?.addOnClickListener(R.id.item_fans_root)

    }
}
