/*
 * Shows a ranking block as a three-column grid of entries. Each constructor inflates
 * view_rankview_5 and posts the same setup, which creates an empty Rankview5Adapter, wires its
 * child click handler and attaches it to the grid with spacing. setNewData also goes through post.
 * Because posted work runs in the order it was queued, the data replacement runs after the
 * constructor's setup has created the adapter. Tapping an entry logs an event built from the
 * bean's id and opens its jumpLinkVo when that is present.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.view_rankview_5.view.*

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.fragment.newrank.ModleVo
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.startPage
import net.dalmefen.view.decoration.HorSpacingItemDecoration

class RankView5 : FrameLayout {

    private var listener: OnComGameViewListener? = null

    /**
     * Stays null until the constructor's posted block runs. While it is null, the safe call in
     * setNewData does nothing.
     */
    private var rankAdapter: Rankview5Adapter? = null

    private val TAG = "GamesView4"

    /**
     * The three constructors differ only in their super call. Their posted setup blocks are
     * identical, so a change to the grid setup has to be made in all three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_5, this, true)
        post {
            rankAdapter = Rankview5Adapter(ArrayList()).apply {
                // position indexes the adapter's current data, so clicks follow whatever rows
                // setNewData last installed.
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ContentBean
                    when (view.id) {
                        R.id.rootview -> {
                            XrEvent.addEvent("ranklist_${bean.id}")
                            bean.jumpLinkVo?.let {
                                context.startPage(it)
                            }
                        }
                    }
                }
            }
            rankview5_rv.apply {
                // Three columns, filled left to right and then row by row.
                layoutManager = GridLayoutManager(context, 3)
                // The qb_px_10 dimension is truncated to whole pixels and passed with 0 and
                // includeStart = true.
                addItemDecoration(
                    HorSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0,
                        includeStart = true
                    )
                )
                adapter = rankAdapter
            }
        }
    }

    /**
     * Used when the view is inflated from XML; the setup matches the single-argument constructor.
     */
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_5, this, true)

        post {
            rankAdapter = Rankview5Adapter(ArrayList()).apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ContentBean
                    when (view.id) {
                        R.id.rootview -> {
                            XrEvent.addEvent("ranklist_${bean.id}")
                            bean.jumpLinkVo?.let {
                                context.startPage(it)
                            }
                        }
                    }
                }
            }
            rankview5_rv.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    HorSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0,
                        includeStart = true
                    )
                )
                adapter = rankAdapter
            }
        }
    }

    /**
     * Same setup again, with a default style attribute passed to the super constructor.
     */
    constructor(context: Context, attr: AttributeSet, p: Int) : super(context, attr, p) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_5, this, true)
        post {
            rankAdapter = Rankview5Adapter(ArrayList()).apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val bean = adapter.data[position] as ContentBean
                    when (view.id) {
                        R.id.rootview -> {
                            XrEvent.addEvent("ranklist_${bean.id}")
                            bean.jumpLinkVo?.let {
                                context.startPage(it)
                            }
                        }
                    }
                }
            }
            rankview5_rv.apply {
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    HorSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0,
                        includeStart = true
                    )
                )
                adapter = rankAdapter
            }
        }
    }

    /**
     * Stores the listener and queues the replacement of the grid's rows with contentBeans.
     */
    fun setNewData(comGameTypeBean: ModleVo, listener: OnComGameViewListener? = null) {
        this.listener = listener
        post {
            // Because this is posted after the constructor's post, rankAdapter already exists when
            // this runs. contentBeans is passed as-is, including when it is null.
            rankAdapter?.setNewData(comGameTypeBean.contentBeans)
        }
    }

}
