/*
 * Inflates a header layout and fills its two-column hot-search grid, reporting taps to the
 * supplied OnHotSearchViewListener. The adapter and RecyclerView are wired inside a posted block,
 * and setNewData also posts, so new data is queued after that setup and finds the adapter already
 * built.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

class FollowHeaderView(context: Context, val listener: OnHotSearchViewListener) : FrameLayout(context) {
    private val TAG = "FollowHeaderView"
    /**
     * Null until the posted setup in init runs; the safe call in setNewData relies on that setup
     * having been queued first.
     */
    private var hotSeearchAdapter: HotSearchAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_followheader, this, true)

        post {
            val hotSearchData = ArrayList<HotSearchEntity>()
            hotSeearchAdapter = HotSearchAdapter(hotSearchData)
            // A tap on an item's content root logs an event tagged with that entity's id and
            // passes the entity to the listener; a tap on the more-hot-search root logs a fixed
            // event and asks the listener for more.
            hotSeearchAdapter?.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.contentroot -> {
                        (adapter?.data?.get(position) as HotSearchEntity?)?.let { entity ->
                            XrEvent.addEvent("follow_topic_${entity.id}")
                            listener.onHotItemClick(entity)
                        }
                    }
                    R.id.morehotsearchroot -> {
                        XrEvent.addEvent("follow_moretopic")
                        listener.moreHotSearch()
                    }
                }
            }

            val hotsearchlist = findViewById<RecyclerView>(R.id.hotsearchlist)
            // Two columns, matching the span count given to the spacing decoration below.
            hotsearchlist.layoutManager = GridLayoutManager(context, 2)
            hotsearchlist.addItemDecoration(
                GridSpacingItemDecorationTwo(
                    2,
                    context.resources.getDimension(R.dimen.qb_px_29).toInt(),
                    context.resources.getDimension(R.dimen.qb_px_1).toInt(),
                    false
                )
            )
            hotsearchlist.adapter = hotSeearchAdapter
        }
    }

    fun setNewData(list: List<HotSearchEntity>) {

        // Posted rather than applied directly so it runs after the adapter is created in init.
        post { hotSeearchAdapter?.setNewData(list) }
    }
}
