/*
 * A FrameLayout that shows one games section: a title, an optional header button and a
 * horizontally scrolling list of game items. Each constructor inflates view_gamesview_3 into
 * itself and then calls setupList, which builds the adapter with its click handling and attaches
 * it to the gameslist RecyclerView. setNewData then fills the title and button from a ModleBean
 * and hands its contentBeans to that adapter, so it only works after construction and can be
 * called again for a new bean. Tapping an item's root logs an event and opens the game detail
 * screen, while tapping the button opens either the game library or a web page.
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
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.intentFor

class GamesView3 : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_3, this, true)
        // setupList runs right away, so gamesAdapter is ready before setNewData can be called.
        setupList()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_3, this, true)
        setupList()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_3, this, true)
        setupList()
    }

    private val TAG = "GamesView3"

    private var listener: OnComGameViewListener? = null
    private var gamesAdapter: Gamesview3Adapter? = null
    private fun setupList() {
        gamesAdapter = Gamesview3Adapter(mutableListOf()).apply {
            // The cast assumes every entry given to the adapter through setNewData is a
            // ContentBeanX; any other type would throw ClassCastException on click.
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ContentBeanX
                // Only clicks on item_gameview3_root act; any other child id falls into the empty
                // else branch and is ignored.
                when (view.id) {
                    R.id.item_gameview3_root -> {
                        // The event name is "find_" plus the game id, so id 42 gives "find_42";
                        // the detail screen receives that id as a string, an empty videoid and
                        // fromType "2".
                        XrEvent.addEvent("find_" + bean.gameid)
                        context.startActivity(context.intentFor<NewGameDetailActivity>("videoid" to "",
                            "gameid" to bean.gameid.toString(),
                            "fromType" to "2"))
                    }
                    else -> {
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.gameslist).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The gap between items is the qb_px_10 dimension in pixels, truncated from Float to
            // Int by toInt.
            addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(),
                RecyclerView.HORIZONTAL,
                false))
            adapter = gamesAdapter
        }
    }

    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null) {
        this.listener = listener
        findViewById<TextView>(R.id.title).text = comGameTypeBean.title

        // Only a descs exactly equal to the empty string hides the button; any other value is
        // shown as its text.
        if (comGameTypeBean.descs != "") {
            findViewById<TextView>(R.id.nextbtn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.nextbtn).text = comGameTypeBean.descs
        } else {
            findViewById<TextView>(R.id.nextbtn).visibility = View.GONE
        }
        // The listener captures the bean from this call, so a tap acts on the bean passed when the
        // listener was set.
        findViewById<TextView>(R.id.nextbtn).onClick {
            // jump type 1 opens the game library, anything else the web link
            if (comGameTypeBean.jumpLinkVo?.jumptype == 1) {
                context.startActivity(context.intentFor<NewGameLibActivity>("code" to comGameTypeBean.viewMore?.code))
            } else {
                // If jumpLinkVo or its Android button URL is null, the tap does nothing.
                context?.let { comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.let { it1 -> startWebActivity(it1, it) } }
            }
        }
        // A null contentBeans skips the adapter call, so the list keeps whatever it showed before.
        comGameTypeBean.contentBeans?.let { gamesAdapter?.setNewData(it) }
    }

}
