/*
 * Shows a pull-to-refresh list of hot topics for the game named in the launching intent's gameName
 * extra. The presenter is asked for data on creation and on every pull, and it answers through
 * showHotTopics. The list starts as veiled placeholder rows, and every reply, failures included,
 * unveils it and ends the refresh.
 */
package net.dalmefen.activity.hottopic

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor

class HotTopicActivity : BaseActivity<HotTopicView, HotTopicPresenter>(), HotTopicView {
    override var presenter: HotTopicPresenter = HotTopicPresenterImpl()

    /**
     * Starts empty; rows arrive only through setNewData in showHotTopics.
     */
    private val topicAdapter = TopicAdapter(ArrayList())


    /**
     * A null list keeps the rows already shown, but the veil and the spinner are still cleared, so
     * a failed load does not leave the screen stuck loading.
     */
    override fun showHotTopics(topics: List<TopicEntity>?) {
        findViewById<VeilRecyclerFrameView>(R.id.hottopic_contentlist).unVeil()
        findViewById<SmartRefreshLayout>(R.id.hottopic_refrsh).finishRefresh()
        if (topics != null) {
            topicAdapter.setNewData(topics)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hottopic)
        findViewById<SmartRefreshLayout>(R.id.hottopic_refrsh).apply {
            setEnableRefresh(true)
            // Only pull-down refresh is enabled; there is no paging, so one request returns the
            // whole list.
            setEnableLoadmore(false)
            setRefreshHeader(MyRefreshHeader(context).apply { setPrimaryColors(Color.WHITE) })
            setOnRefreshListener({
                presenter.loadHotTopicList(intent.getStringExtra("gameName"))
            })
        }
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            val topicEntity = adapter.data[position] as TopicEntity
            // Passes the tapped topic's name, which may be null, as the topicTitle extra.
            startActivity(intentFor<TopicDetailActivity>(
                    "topicTitle" to topicEntity.topicName
            ))
        }
        findViewById<VeilRecyclerFrameView>(R.id.hottopic_contentlist).apply {
            setLayoutManager(LinearLayoutManager(this@HotTopicActivity))
            setAdapter(topicAdapter)
            // Ten placeholder rows stay visible until the first showHotTopics call.
            addVeiledItems(10)
            veil()
        }
        presenter.loadHotTopicList(intent.getStringExtra("gameName"))

    }

    /**
     * Fixed title text for this screen.
     */
    override fun getTopTitle(): String {
        return "热门话题"
    }


}
