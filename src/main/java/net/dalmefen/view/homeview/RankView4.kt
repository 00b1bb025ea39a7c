/*
 * Shows one ranking block with a title, a refresh caption, an optional rounded background image
 * and a vertical list of ranked entries. setNewData does all of its binding inside post, so the
 * work runs later on the UI thread rather than during the call. The first call that carries
 * contentBeans creates a RankView4Adapter and sets up the list. Later calls only swap the
 * adapter's rows. A click on the block root or on a row logs an event and opens that bean's
 * jumpLinkVo when it is present.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.view_rankview_4.view.*

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.fragment.newrank.ModleVo
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.startPage
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

class RankView4:FrameLayout {

    /**
     * Each constructor inflates view_rankview_4 into this view with attachToRoot true, so the
     * synthetic ids used below resolve against that layout.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_4,this,true)
    }

    constructor(context: Context,attr:AttributeSet) : super(context,attr) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_4,this,true)
    }

    constructor(context: Context,attr:AttributeSet,p:Int) : super(context,attr,p) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_4,this,true)
    }

    /**
     * Stays null until the first setNewData call whose contentBeans is non-null; its null state
     * decides whether the list still needs setting up.
     */
    private var gamesAdapter: RankView4Adapter?=null

    /**
     * Can be called repeatedly: the title, caption, image and root click listener are set again on
     * every call, but the layout manager, decoration and adapter are attached only once.
     */
    fun setNewData(comGameTypeBean: ModleVo) {
        post {
            itemtitle4.text = comGameTypeBean.title
            // The root listener is replaced on every call, so a click always uses the latest
            // bean's rankcode and jumpLinkVo.
            rankview_root.onClick {
                XrEvent.addEvent("ranklist_${comGameTypeBean.rankcode}")
                comGameTypeBean.jumpLinkVo?.let {
                    context.startPage(it)
                }
            }
            itemnextbtn4.text = comGameTypeBean.refreshDesc
            // A null or blank miniPic leaves whatever image the background view already shows.
            comGameTypeBean.miniPic?.let {
                if(it.isNotBlank()){
                    item_rankview4bg_iv?.showImageCorner(context,it)
                }
            }
            // A null contentBeans skips the list entirely, so rows from a previous call stay on
            // screen.
            comGameTypeBean.contentBeans?.let {
                if(gamesAdapter == null) {
                    gamesAdapter = RankView4Adapter(it)
                    // position indexes adapter.data, which is the adapter's current list, so
                    // clicks still match rows after setNewData replaces them.
                    gamesAdapter?.setOnItemChildClickListener { adapter, view, position ->
                        val bean = adapter.data[position] as ContentBean
                        when(view.id){
                            R.id.item_rankview4->{
                                XrEvent.addEvent("ranklist_${bean.gameid}")
                                bean.jumpLinkVo?.let {
                                    context.startPage(it)
                                }
                            }
                        }
                    }
                    itemrank4list.apply {
                        layoutManager = LinearLayoutManager(context)
                        // This is added only in the creation branch, so repeated calls do not
                        // stack spacing. The qb_px_14 and qb_px_6 dimensions are truncated to
                        // whole pixels by toInt.
                        addItemDecoration(SpacesItemDecorationtwo(context.resources.getDimension(R.dimen.qb_px_14).toInt(),context.resources.getDimension(R.dimen.qb_px_6).toInt()))
                        adapter = gamesAdapter
                    }
                }else{
                    // Replaces the rows but keeps the existing layout manager and decoration.
                    gamesAdapter?.setNewData(it)
                }
            }
        }

    }
}
