/*
 * A section view that shows a title, an optional button and a horizontal row of game entries. Each
 * constructor inflates view_gamesview_10 and posts the setup that creates the adapter, its
 * child-click handler, a linear layout manager and the item spacing. setNewData sets the title and
 * button at once and posts the entry list, so the list is filled after that setup has run. A tap
 * on an item's root view opens NewGameDetailActivity for that game, and the button opens a web
 * page from the section's jump link.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.intentFor

/**
 * Unlike GamesView1, it uses a plain LinearLayoutManager with no carousel, and its button goes to
 * the web URL without checking a jump type. As there, the three constructors repeat the same
 * setup.
 */
class GamesView10 : FrameLayout {
    private var gamesAdapter: Gamesview10Adapter? = null
    private var listener:OnComGameViewListener?=null
    private val TAG = "GamesView4"

    constructor(context: Context): super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_10, this, true)
        // Setup is posted, so gamesAdapter is null until it runs. setNewData posts its list
        // update too, so the list is filled after this setup.
        post {
            gamesAdapter = Gamesview10Adapter(ArrayList()).also {
                // Only clicks reported for the child with id item_gameview4_root open a game;
                // clicks reported for any other child id do nothing. The position indexes the
                // adapter data directly, so position 0 is the first entry.
                it.setOnItemChildClickListener { adapter, view, position ->
                    (adapter.data[position] as ContentBeanX).let { bean ->
                        if (view.id == R.id.item_gameview4_root) {
                            XrEvent.addEvent("find_" + bean.gameid)
                            // Here it is the adapter from also, not a click argument, so the log
                            // uses the adapter's TAG; $bean prints the bean's toString.
                            LogUtil.d(it.TAG, "find_$bean")
                            // The extras match the carousel section: an empty videoid, the game id
                            // as text and fromType "2".
                            context.startActivity(
                                context.intentFor<NewGameDetailActivity>(
                                    "videoid" to "",
                                    "gameid" to bean.gameid.toString(),
                                    "fromType" to "2"
                                )
                            )
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.gameslist).run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // getDimension returns pixels as a Float and toInt truncates it, so 10.6 becomes
                // 10.
                addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
                adapter = gamesAdapter
            }
        }
    }

    /**
     * Used when the view is inflated from XML; the setup is the same as in the one-argument
     * constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_10, this, true)
        post {
            gamesAdapter = Gamesview10Adapter(ArrayList()).also {
                it.setOnItemChildClickListener { adapter, view, position ->
                    (adapter.data[position] as ContentBeanX).let { bean ->
                        if (view.id == R.id.item_gameview4_root) {
                            XrEvent.addEvent("find_" + bean.gameid)
                            LogUtil.d(it.TAG, "find_$bean")
                            context.startActivity(
                                context.intentFor<NewGameDetailActivity>(
                                    "videoid" to "",
                                    "gameid" to bean.gameid.toString(),
                                    "fromType" to "2"
                                )
                            )
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.gameslist).run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
                adapter = gamesAdapter
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int):
            super(context, attributeSet, styleableRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_10, this, true)
        post {
            gamesAdapter = Gamesview10Adapter(ArrayList()).also {
                it.setOnItemChildClickListener { adapter, view, position ->
                    (adapter.data[position] as ContentBeanX).let { bean ->
                        if (view.id == R.id.item_gameview4_root) {
                            XrEvent.addEvent("find_" + bean.gameid)
                            LogUtil.d(it.TAG, "find_$bean")
                            context.startActivity(
                                context.intentFor<NewGameDetailActivity>(
                                    "videoid" to "",
                                    "gameid" to bean.gameid.toString(),
                                    "fromType" to "2"
                                )
                            )
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.gameslist).run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
                adapter = gamesAdapter
            }
        }
    }

    /**
     * Each call replaces the stored listener and the button's click handler, and the entries
     * arrive one message after the title and button.
     */
    fun setNewData(comGameTypeBean: ModleBean,listener: OnComGameViewListener?=null){
        this.listener = listener
        findViewById<TextView>(R.id.title).text = comGameTypeBean.title

        // An empty descs hides the button with GONE; any other value is shown as its text.
        if(comGameTypeBean.descs != ""){
            findViewById<TextView>(R.id.nextbtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nextbtn).text = comGameTypeBean.descs
        }else{
            findViewById<TextView>(R.id.nextbtn).visibility = View.GONE
        }

        // A missing jumpLinkVo or jumpurl makes the click do nothing.
        findViewById<TextView>(R.id.nextbtn).onClick {
            context?.let { ctx ->
                comGameTypeBean.jumpLinkVo?.jumpurl?.startWebActivity(ctx)
            }
        }
        // The null check runs before anything is posted. With null contentBeans nothing is posted,
        // and the adapter keeps its previous entries.
        comGameTypeBean.contentBeans?.let {
            post { gamesAdapter?.setNewData(it) }
        }
    }
}
