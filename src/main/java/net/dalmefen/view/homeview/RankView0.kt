/*
 * A FrameLayout that inflates view_rankview_0 and shows a horizontal RecyclerView of ContentBeanX
 * items through Rankview0Adapter. All three constructors do the same setup inside post, so the
 * adapter and list are built only when the view's queued runnables run. setNewData also posts its
 * work, and posted runnables run in the order queued. Data passed right after construction
 * therefore lands after the adapter exists. Tapping an item's rootview logs a ranklist event and,
 * when the item has a jump link, opens it through startPage.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBeanX
import net.dalmefen.utils.startPage
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.decoration.HorSpacingItemDecoration

class RankView0 : FrameLayout {
    /**
     * This stays null until the posted setup block assigns it.
     */
    private var rankAdapter: Rankview0Adapter?=null
    private val TAG = "GamesView4"
    constructor(context: Context) : super(context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_rankview_0, this, true)
        // Setup is deferred so it runs from the view's message queue rather than during
        // construction.
        post {
            // The lazy delegate builds the adapter on its first use in the next statement,
            // starting from an empty list.
            val mAdapter: Rankview0Adapter by lazy {
                Rankview0Adapter(arrayListOf())
            }
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val dataBean = adapter!!.data[position] as ContentBeanX
                when (view.id) {
                    R.id.rootview -> {
                        // The event name is "ranklist_" plus the item id; for example, id 42 logs
                        // "ranklist_42".
                        XrEvent.addEvent("ranklist_${dataBean.id}")
                        // An item without jumpLinkVo is still logged but does not navigate.
                        dataBean.jumpLinkVo?.let {
                            startPage(context,it)
                        }
                    }
                }
            }
            rankAdapter=mAdapter
            view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rankview_rv).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // qb_px_4 is read in pixels and truncated to an Int for the horizontal gap between
                // items.
                addItemDecoration(HorSpacingItemDecoration(resources.getDimension(R.dimen.qb_px_4).toInt(), 0, false))
                adapter = rankAdapter
            }
        }
    }

    /**
     * This constructor does the same setup as the one-argument constructor and is the one used
     * when inflating from XML with attributes.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_rankview_0, this, true)
        post {
            val mAdapter: Rankview0Adapter by lazy {
                Rankview0Adapter(arrayListOf())
            }
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val dataBean = adapter!!.data[position] as ContentBeanX
                when (view.id) {
                    R.id.rootview -> {
                        XrEvent.addEvent("ranklist_${dataBean.id}")
                        dataBean.jumpLinkVo?.let {
                            startPage(context,it)
                        }
                    }
                }
            }
            rankAdapter=mAdapter
            view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rankview_rv).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(HorSpacingItemDecoration(resources.getDimension(R.dimen.qb_px_4).toInt(), 0, false))
                adapter = rankAdapter
            }
        }

    }

    /**
     * This constructor does the same setup, also passing a default style attribute to FrameLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_rankview_0, this, true)
        post {
            val mAdapter: Rankview0Adapter by lazy {
                Rankview0Adapter(arrayListOf())
            }
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val dataBean = adapter!!.data[position] as ContentBeanX
                when (view.id) {
                    R.id.rootview -> {
                        XrEvent.addEvent("ranklist_${dataBean.id}")
                        dataBean.jumpLinkVo?.let {
                            startPage(context,it)
                        }
                    }
                }
            }
            rankAdapter=mAdapter
            view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rankview_rv).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(HorSpacingItemDecoration(resources.getDimension(R.dimen.qb_px_4).toInt(), 0, false))
                adapter = rankAdapter
            }
        }

    }
    /**
     * Posting queues the data behind the setup runnable, so rankAdapter is set by the time this
     * runs. The adapter's list is replaced with the given items.
     */
    fun setNewData(comGameTypeBean: List<ContentBeanX>) {
        post {
            rankAdapter?.setNewData(comGameTypeBean)
        }
    }
}
