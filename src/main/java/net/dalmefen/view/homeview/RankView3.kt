/*
 * Shows one ranking card by inflating its layout into this frame. setNewData fills the header
 * title and refresh text, makes the whole card log a ranking event and open the card's jump link,
 * and lists its items. The list adapter is kept between calls: the first call with items builds it
 * and sets up the RecyclerView, and later calls only hand it new items. All of this runs in a
 * posted block, after the call returns.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.fragment.newrank.ModleVo
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startPage
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

class RankView3 : FrameLayout {
    /**
     * Stays null until a call brings non-null contentBeans; whether it is set decides between
     * first setup and a plain data swap.
     */
    private var gamesAdapter: RankView3Adapter? = null


    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        // attachToRoot true makes the inflated layout a child of this frame; every constructor
        // does the same.
        LayoutInflater.from(context).inflate(R.layout.view_rankview_3, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_3, this, true)
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_3, this, true)
    }

    fun setNewData(comGameTypeBean: ModleVo){
        post {
            findViewById<TextView>(R.id.itemtitle3).text = comGameTypeBean.title
            findViewById<TextView>(R.id.itemnextbtn3).text=comGameTypeBean.refreshDesc
            // The click listener is set again on each call, so it always uses the latest ModleVo.
            findViewById<RelativeLayout>(R.id.rankview3_root).onClick {
                XrEvent.addEvent("ranklist_"+comGameTypeBean.rankcode)   //3代榜单 埋点
                val jumpLinkVo = comGameTypeBean.jumpLinkVo
                // Without a jump link the event is still logged but no page opens.
                jumpLinkVo?.let {
                    context.startPage(it)
                }
            }
            val gamesContent = comGameTypeBean.contentBeans
            // Null items leave whatever list is already shown.
            if (gamesContent != null) {
                if (gamesAdapter == null) {
                    gamesAdapter = RankView3Adapter(gamesContent)
                    gamesAdapter?.setOnItemChildClickListener { adapter1, view, position  ->
                        val item = adapter1.data[position] as ContentBean
                        when(view.id){
                            R.id.rootview->{

                                XrEvent.addEvent("ranklist_"+item.gameid)   //榜单子项 埋点

                                val jumpLinkVo = item.jumpLinkVo
                                jumpLinkVo?.let {
                                    context.startPage(it)
                                }
                            }
                        }
                    }
                    val re3list = findViewById<RecyclerView>(R.id.itemrank3list)
                    re3list.layoutManager = LinearLayoutManager(re3list.context)
                    // The decoration is added only in this first setup, so repeated calls do not
                    // stack spacing.
                    re3list.addItemDecoration(SpacesItemDecorationtwo(re3list.context.resources.getDimension(R.dimen.qb_px_14).toInt(),re3list.context.resources.getDimension(R.dimen.qb_px_10).toInt()))
                    re3list.adapter = gamesAdapter
                } else {
                    gamesAdapter?.setNewData(gamesContent)
                }

            }
        }
    }
}
