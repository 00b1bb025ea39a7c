/*
 * A section view that shows a title, an optional button and a horizontal carousel of game entries.
 * Each constructor inflates view_gamesview_1 and posts the list setup, which creates the adapter
 * and carousel layout manager and wires the click handling. setNewData later fills the title and
 * button and posts the entry list, so the two posted blocks run in queue order. A tap on a
 * carousel child opens NewGameDetailActivity for that entry's game id. The button opens either
 * NewGameLibActivity or a web page, chosen by the section's jump type.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mig35.carousellayoutmanager.CarouselLayoutManager
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.mig35.carousellayoutmanager.CenterScrollListener
import com.mig35.carousellayoutmanager.DefaultChildSelectionListener

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.RecyclerViewAtViewPager2

import org.jetbrains.anko.intentFor

/**
 * The three constructors repeat the same inflate-and-post setup, so any change to the list setup
 * has to be made in all three, or views built in code and views inflated from XML will differ.
 */
class GamesView1 : FrameLayout {
    /**
     * Assigned only inside the posted setup, so it is null until that block runs; every use goes
     * through ?. for that reason.
     */
    private var gamesAdapter: GamesAdapter? = null
    private var listener:OnComGameViewListener?=null
    private val TAG = "GamesView1"

    constructor(context: Context): super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_1, this, true)
        // The list is built in a posted block, so gamesAdapter stays null until it runs. The
        // setNewData list update is posted too, so it runs after this block.
        post {
            gamesAdapter = GamesAdapter(ArrayList())

            val layoutManger =
                CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
            layoutManger.setPostLayoutListener(CarouselZoomPostLayoutListener(0.08f))
            layoutManger.setMaxVisibleItems(2)
            // Selection changes are only logged here; opening a game is handled by the
            // DefaultChildSelectionListener lambda below.
            layoutManger.addOnItemSelectionListener { adapterPosition ->
                LogUtil.i(TAG, "OnItemSelect $adapterPosition")
            }

            findViewById<RecyclerViewAtViewPager2>(R.id.gameslist).apply {
                layoutManager = layoutManger
                // setHasFixedSize(true) lets RecyclerView skip measuring itself again when adapter
                // contents change, which fits only while the list's size comes from the layout and
                // not from its items.
                setHasFixedSize(true)
                adapter = gamesAdapter
                addOnScrollListener(CenterScrollListener())
                // The lambda turns the clicked child back into its layout position and uses that
                // as an index into the adapter data. With data [a, b, c] and a click on the child
                // at position 1, game b is opened, and the event name is "find_" plus its game id,
                // such as find_42.
                DefaultChildSelectionListener.initCenterItemListener({ recyclerView, carouselLayoutManager, v ->
                    val postion = recyclerView.getChildLayoutPosition(v)
                    (gamesAdapter?.data?.get(postion) as ContentBeanX).also {
                        XrEvent.addEvent("find_${it.gameid}")
                        // The intent carries an empty videoid, the game id as a string and
                        // fromType "2"; this@GamesView1 picks the outer view's context, because
                        // inside apply the receiver is the RecyclerView.
                        this@GamesView1.context?.let {ctx->
                            ctx.startActivity(ctx.intentFor<NewGameDetailActivity>("videoid" to "", "gameid" to it.gameid.toString(),"fromType" to "2"))
                        }
                    }
                }, this@GamesView1.findViewById<RecyclerView>(R.id.gameslist), layoutManger)
            }
        }
    }

    /**
     * Used when the view is inflated from XML; the setup is the same as in the one-argument
     * constructor.
     */
    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_1, this, true)
        post {
            gamesAdapter = GamesAdapter(ArrayList())

            val layoutManger =
                CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
            layoutManger.setPostLayoutListener(CarouselZoomPostLayoutListener(0.08f))
            layoutManger.setMaxVisibleItems(2)
            layoutManger.addOnItemSelectionListener { adapterPosition ->
                LogUtil.i(TAG, "OnItemSelect $adapterPosition")
            }

            findViewById<RecyclerViewAtViewPager2>(R.id.gameslist).apply {
                layoutManager = layoutManger
                setHasFixedSize(true)
                adapter = gamesAdapter
                addOnScrollListener(CenterScrollListener())
                DefaultChildSelectionListener.initCenterItemListener({ recyclerView, carouselLayoutManager, v ->
                    val postion = recyclerView.getChildLayoutPosition(v)
                    (gamesAdapter?.data?.get(postion) as ContentBeanX).also {
                        XrEvent.addEvent("find_${it.gameid}")
                        this@GamesView1.context?.let {ctx->
                            ctx.startActivity(ctx.intentFor<NewGameDetailActivity>("videoid" to "", "gameid" to it.gameid.toString(),"fromType" to "2"))
                        }
                    }
                }, this@GamesView1.findViewById<RecyclerView>(R.id.gameslist), layoutManger)
            }
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int):
            super(context, attributeSet, styleableRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_1, this, true)
        post {
            gamesAdapter = GamesAdapter(ArrayList())

            val layoutManger =
                CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true)
            layoutManger.setPostLayoutListener(CarouselZoomPostLayoutListener(0.08f))
            layoutManger.setMaxVisibleItems(2)
            layoutManger.addOnItemSelectionListener { adapterPosition ->
                LogUtil.i(TAG, "OnItemSelect $adapterPosition")
            }

            findViewById<RecyclerViewAtViewPager2>(R.id.gameslist).apply {
                layoutManager = layoutManger
                setHasFixedSize(true)
                adapter = gamesAdapter
                addOnScrollListener(CenterScrollListener())
                DefaultChildSelectionListener.initCenterItemListener({ recyclerView, carouselLayoutManager, v ->
                    val postion = recyclerView.getChildLayoutPosition(v)
                    (gamesAdapter?.data?.get(postion) as ContentBeanX).also {
                        XrEvent.addEvent("find_${it.gameid}")
                        this@GamesView1.context?.let {ctx->
                            ctx.startActivity(ctx.intentFor<NewGameDetailActivity>("videoid" to "", "gameid" to it.gameid.toString(),"fromType" to "2"))
                        }
                    }
                }, this@GamesView1.findViewById<RecyclerView>(R.id.gameslist), layoutManger)
            }
        }
    }


    /**
     * Each call replaces the stored listener and the button's click handler. The title and button
     * change at once, while the entries reach the adapter one message later.
     */
    fun setNewData(comGameTypeBean: ModleBean,listener: OnComGameViewListener?=null){
        this.listener = listener
        findViewById<TextView>(R.id.title).text = comGameTypeBean.title

        // Any non-empty description becomes the button text; an empty one hides the button with
        // GONE, so it takes no space in the layout.
        if(comGameTypeBean.descs != ""){
            findViewById<TextView>(R.id.nextbtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nextbtn).text = comGameTypeBean.descs
        }else{
            findViewById<TextView>(R.id.nextbtn).visibility = View.GONE
        }
        findViewById<TextView>(R.id.nextbtn).onClick {
            // A jumptype of 1 opens the game library with the viewMore code, which is null when
            // viewMore is missing. Any other value, or a missing jumpLinkVo, takes the web branch,
            // and that branch does nothing when the Android button URL is null.
            if(comGameTypeBean.jumpLinkVo?.jumptype == 1){
                context.startActivity(context.intentFor<NewGameLibActivity>("code" to comGameTypeBean.viewMore?.code))
            }else{
                context?.let { ctx ->
                    comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.startWebActivity(ctx)
                }
            }
        }
        // When contentBeans is null the adapter is left untouched and keeps whatever entries it
        // held before.
        post { comGameTypeBean.contentBeans?.let {
            gamesAdapter?.setNewData(it)
            // with enough entries, start the carousel on a middle item
            if(it.size > 5)
                // With 6 entries, position 4 is the fifth of six; with 5 or fewer the carousel
                // stays at its first item.
                findViewById<RecyclerViewAtViewPager2>(R.id.gameslist).scrollToPosition(4)
        } }
    }
}
