/*
 * Sets out the presenter and view roles for a hot-tag list screen, plus an adapter that draws one
 * row per HotTagEntity. The presenter takes verification and paged topic-list requests, and the
 * view gets tag lists with a count and a total page count.
 */
package net.dalmefen.fragment.hottag

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.utils.showImage

interface HotTagContract {

    interface HotTagPresenter : BasePresenter<HotTagView> {
        fun startVerified(name: String, cardid: String)
        fun listTopicGameInfo(mGameName: String, tiesort: String, showCount: String, pageSize: String)

    }

    interface HotTagView : BaseView {
        fun showTag(data: List<HotTagEntity>, count: String)
        fun showRecommendTag(data: List<HotTagEntity>, count: String)

        fun setTotalPage(totalPage: String)


    }

    class HotTagAdapter(data: MutableList<HotTagEntity>) : BaseQuickAdapter<HotTagEntity, BaseViewHolder>(R.layout.item_hottag_game, data) {

        override fun convert(helper: BaseViewHolder?, item: HotTagEntity?) {
            // A title "abc" shows as "#abc#". A null item shows as "#null#", because string
            // templates print null as text.
            helper?.setText(R.id.item_tag_name, "#${item?.title}#")
            helper?.setText(R.id.item_tag_time, "·${item?.timeDesc}")
            helper?.setText(R.id.item_tag_hot, "${item?.discussNum}讨论")
            helper?.setText(R.id.item_tag_read, "${item?.readNum}阅读")
            // When topDesc is null, toString gives the text "null" rather than an empty string.
            helper?.setText(R.id.item_tag_content, item?.topDesc.toString())
            helper?.getView<ImageView>(R.id.item_tag_bg)?.showImage(mContext, item?.iconUrl)
            // A tap on the row root goes to the adapter's child-click listener, not its item-click
            // listener.
            helper?.addOnClickListener(R.id.item_hottag_root)


        }
    }


}
