/*
 * Lists a game's hot topics, one adapter row per group of topics, with each group drawn by a
 * nested GameHotAdapter inside a veil recycler view. Tapping a topic's root view opens
 * TopicDetailActivity with that topic's name.
 */
package net.dalmefen.activity.gamedetail

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.topic.TopicDetailActivity

import org.jetbrains.anko.internals.AnkoInternals

class GameMorHotAdapter(datas: MutableList<List<HotTopicListBean>>) :
    BaseQuickAdapter<List<HotTopicListBean>, BaseViewHolder>(R.layout.item_game_morehot, datas) {
    override fun convert(helper: BaseViewHolder?, item: List<HotTopicListBean>) {
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // never keeps the previous group's adapter.
        val mHotAdapter = GameHotAdapter(item)
        helper?.getView<VeilRecyclerFrameView>(R.id.item_hot_ry).apply {
            this?.run {
                // The recycler is veiled with three placeholders, then filled by setNewData and
                // unveiled at the end of this same call.
                setLayoutManager(LinearLayoutManager(this.context))
                setAdapter(mHotAdapter)
                addVeiledItems(3)
                veil()
            }
        }
        mHotAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mBean = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    mContext.startActivity(
                        AnkoInternals.createIntent(
                            mContext,
                            TopicDetailActivity::class.java,
                            arrayOf("topicTitle" to mBean.topicName)
                        )
                    )
                }


            }
        }
        mHotAdapter.setNewData(item)
        helper?.getView<VeilRecyclerFrameView>(R.id.item_hot_ry).apply {
            this?.run {
                unVeil()
            }
        }
    }
}
