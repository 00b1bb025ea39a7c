/*
 * Shows a strip of hot topics that switches layout by count. Up to three topics go into a vertical
 * list; more are cut into pages of three for a horizontal list; an empty list hides the whole
 * strip. Every constructor runs initView, which inflates the layout, creates both adapters and
 * registers with EventManager. The registration is undone in onDetachedFromWindow. Topic data
 * arrives through setNewData or initData.
 */
package net.dalmefen.view.dynamicview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener

import org.jetbrains.anko.intentFor

class DynamicHotTageView : FrameLayout ,SubscriberListener{
    private val TAG = "DynamicUserView"
    /**
     * Backs the vertical list used for one to three topics; its items are single HotTopicListBean
     * objects.
     */
    private var mGameHotAdapter: GameHotAdapter? = null
    /**
     * Backs the horizontal list; its items are whole pages, each a list of up to three topics.
     */
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mStoryEntity: StoryEntity? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        initView()
    }

    private fun initView() {
        // The layout is attached to this view, so the later findViewById calls on this find the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_dynamichottag, this, true)
        // Registration happens only here, once per construction, while unRegister runs on every
        // detach, so a view reattached after a detach is no longer registered.
        EventManager.register(this);
        mGameHotAdapter =
                GameHotAdapter(ArrayList())
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val hotBean = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    context.startActivity(context.intentFor<TopicDetailActivity>("topicTitle" to hotBean.topicName))
                }
            }
        }
        mGameMorHotAdapter = GameMorHotAdapter(arrayListOf(), context)
        findViewById<RecyclerView>(R.id.game_hot_onedynamic)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameHotAdapter
        }
        findViewById<RecyclerView>(R.id.game_hot_moredynamic)?.apply {
            // Horizontal and not reversed, so the pages scroll left to right in the order they
            // were added.
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
            adapter = mGameMorHotAdapter
        }
    }

    /**
     * The four lists are reused on every initData call and cleared at its start; HotList holds the
     * three page lists themselves.
     */
    private var HotThreeList: MutableList<HotTopicListBean> = ArrayList()
    private var HottwoList: MutableList<HotTopicListBean> = ArrayList()
    private var HotoneList: MutableList<HotTopicListBean> = ArrayList()
    private var HotList: MutableList<List<HotTopicListBean>> = ArrayList()

    /**
     * With 0 topics the strip is hidden, with 1 to 3 they are shown in the vertical list, and with
     * 4 or more they are shown as pages.
     */
    fun initData(hotTopicList: List<HotTopicListBean>) {
        HotThreeList.clear()
        HottwoList.clear()
        HotoneList.clear()
        HotList.clear()
        var i = 0
        when {
            hotTopicList.size in 1..3 -> {
                findViewById<RelativeLayout>(R.id.game_hotdynamic).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.game_hot_onedynamic).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.game_hot_moredynamic).visibility = View.GONE
                mGameHotAdapter?.setNewData(hotTopicList)
            }
            hotTopicList.size > 3 -> {
                findViewById<RelativeLayout>(R.id.game_hotdynamic).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.game_hot_onedynamic).visibility = View.GONE
                findViewById<RecyclerView>(R.id.game_hot_moredynamic).visibility = View.VISIBLE
                // Split the topics into pages of three for the horizontal list
                for (model in hotTopicList) {
                    // Example with 8 topics: indices 0 to 2 fill page one, 3 to 5 fill page two
                    // and 6 to 7 fill page three. Indices 9 and above match no range, so at most
                    // nine topics are ever shown.
                    if (i in 6..8) HotThreeList.add(model)
                    if (i in 3..5) HottwoList.add(model)
                    if (i < 3) HotoneList.add(model)
                    i++
                }
                // Four to six topics make two pages, and seven or more make three.
                if (hotTopicList.size < 7) {
                    HotList.add(HotoneList)
                    HotList.add(HottwoList)
                } else {
                    HotList.add(HotoneList)
                    HotList.add(HottwoList)
                    HotList.add(HotThreeList)
                }
                mGameMorHotAdapter?.setNewData(HotList)
            }
            else -> {
                // Only the container is hidden here; the two RecyclerViews keep whatever
                // visibility an earlier call gave them.
                findViewById<RelativeLayout>(R.id.game_hotdynamic).visibility = View.GONE
            }
        }
    }

    override fun onEvent(event: Event) {
    }

    fun setNewData(storyEntity: StoryEntity) {
        // A null commTag skips initData, so the topics shown before stay on screen.
        storyEntity.commTag?.let {
            initData(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventManager.unRegister(this)
    }
}
