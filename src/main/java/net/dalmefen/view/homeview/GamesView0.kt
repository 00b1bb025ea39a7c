/*
 * Shows a horizontally paging list of Chart entries, with a button that raises a rank event. Each
 * constructor inflates the layout and posts setupViews, which creates the adapter and attaches it,
 * a horizontal LinearLayoutManager and a PagerSnapHelper to the list. setNewData posts its
 * hand-off too, so it runs after the constructor's queued setupViews and finds the adapter already
 * built.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.fragment.newfind.Chart
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

class GamesView0 : FrameLayout {
    private val TAG = "GamesView1"

    private var listener: OnComGameViewListener? = null
    private var gamesAdapter: Gamesview0Adapter? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_0, this, true)
        post { setupViews() }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_0, this, true)
        post { setupViews() }
    }

    constructor(context: Context, attributeSet: AttributeSet, deftStyle: Int) : super(
        context,
        attributeSet, deftStyle
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_0, this, true)
        post { setupViews() }
    }

    private fun setupViews() {
        // Runs once per view, from the constructor's posted call, so gamesAdapter stays null until
        // then.
        gamesAdapter = Gamesview0Adapter(mutableListOf())
        gamesAdapter?.setOnItemChildClickListener { adapter, view, pos ->
            val item = adapter.data[pos] as Chart
            when (view.id) {
                R.id.title -> {
                    context?.apply {
                        // Tapping an entry's title opens its jump url; entries without one ignore
                        // the tap.
                        item.jumpLinkVo?.jumpurl?.let {
                            startWebActivity(it, this)
                        }
                    }
                }
            }

        }

        val gameslist = findViewById<RecyclerView>(R.id.gameslist)

        val lm = LinearLayoutManager(gameslist.context, LinearLayoutManager.HORIZONTAL, false)
        gameslist.layoutManager = lm
        gameslist.adapter = gamesAdapter
        var sh = PagerSnapHelper()
        // The lookup returns gameslist itself, because a view's findViewById matches its own id;
        // the snap helper then settles on one page per fling.
        sh.attachToRecyclerView(gameslist.findViewById(R.id.gameslist))

        findViewById<TextView>(R.id.nextbtn).onClick {
            EventManager.sendEvent(Event(EventType.EVENT_RANK))
        }
    }


    fun setNewData(
        comGameTypeBean: List<Chart>,
        listener: OnComGameViewListener? = null
    ) {
        this.listener = listener
        // Posting keeps this update behind setupViews in the main-thread queue; without it, data
        // given right after construction would meet a null adapter and be dropped.
        post {
            gamesAdapter?.setNewData(comGameTypeBean)
        }
    }

}
