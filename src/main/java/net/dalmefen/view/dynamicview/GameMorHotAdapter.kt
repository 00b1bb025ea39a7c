/*
 * Renders a list of hot-topic groups, each outer row hosting a nested veiled RecyclerView driven
 * by its own GameHotAdapter. Tapping a topic's row root opens TopicDetailActivity with that
 * topic's name as the topicTitle extra.
 */
package net.dalmefen.view.dynamicview

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.topic.TopicDetailActivity

import org.jetbrains.anko.internals.AnkoInternals

//热门话题列表
class GameMorHotAdapter( datas: List<List<HotTopicListBean>>,var context: Context) : BaseQuickAdapter<List<HotTopicListBean>, BaseViewHolder>(R.layout.item_game_morehot, datas) {

    /**
     * A new inner adapter and layout manager are created on every bind, so a recycled row is reset
     * to the current group's topics.
     */
    override fun convert(helper: BaseViewHolder?, item: List<HotTopicListBean>) {
        val mHotAdapter = GameHotAdapter( item )
        val rvHot = helper?.getView<VeilRecyclerFrameView>(R.id.item_hot_ry)
        rvHot?.setLayoutManager(LinearLayoutManager(rvHot.context))
        rvHot?.setAdapter(mHotAdapter)
        rvHot?.addVeiledItems(3)
        rvHot?.veil()

        mHotAdapter.setOnItemChildClickListener { a, v, p ->
            var mHotTopicListBean= a.getData().get(p) as HotTopicListBean
            when(v.id){
                R.id.item_game_hotroot -> context.startActivity(AnkoInternals.createIntent(context, TopicDetailActivity::class.java, arrayOf("topicTitle" to mHotTopicListBean.topicName)))
            }
        }
        mHotAdapter.setNewData(item)
        rvHot?.unVeil()
    }
}
