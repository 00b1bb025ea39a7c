/*
 * A FrameLayout that inflates view_rankview_2 and fills it from a ModleVo each time setNewData is
 * called. Each call sets the title and refresh text and rebinds a root click that logs the rank
 * code and opens the module's jump link. The list adapter is created on the first call whose
 * contentBeans is non-null and whose rankHead is non-empty. It uses the last rankHead entry and a
 * vertical list with spacing. Later calls only swap the adapter's data. Tapping a row opens
 * NewGameDetailActivity for that game.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.fragment.newrank.ContentBean
import net.dalmefen.fragment.newrank.ModleVo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startPage
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

import org.jetbrains.anko.intentFor

class RankView2 : FrameLayout {
    /**
     * This remains null until a setNewData call meets the content and rankHead conditions, so a
     * call that fails them lets the next call try again.
     */
    private var gamesAdapter: RankView2Adapter?=null
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_2, this, true)
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_2, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_rankview_2, this, true)
    }
    fun setNewData(comGameTypeBean: ModleVo) {
        post {
            // The title is made visible on every call.
            findViewById<TextView>(R.id.itemtitle).visibility=View.VISIBLE
            findViewById<TextView>(R.id.itemtitle).text=comGameTypeBean.title
            findViewById<TextView>(R.id.itemnextbtn).text=comGameTypeBean.refreshDesc
            // The listener is replaced on each call and captures the latest bean, so clicks use
            // the newest rankcode and link.
            findViewById<RelativeLayout>(R.id.rankview2_root).onClick {
                XrEvent.addEvent("ranklist_${comGameTypeBean.rankcode}")
                comGameTypeBean.jumpLinkVo?.let {
                    startPage(context,it)
                }
            }

            // A null contentBeans leaves the list as it was.
            if(comGameTypeBean.contentBeans!=null){
                if(gamesAdapter==null){
                    if(comGameTypeBean.rankHead!=null&&comGameTypeBean.rankHead?.size!!>0)
                    {
                        // The adapter receives the last rankHead element; for example, rankHead
                        // [a, b, c] passes c.
                        val gameadapter = RankView2Adapter(comGameTypeBean.contentBeans!!, comGameTypeBean.rankHead!![comGameTypeBean.rankHead?.size!! -1])
                        gameadapter.setOnItemChildClickListener { adapter, view, position ->
                            val  dataBean = adapter!!.data[position] as ContentBean
                            when (view.id) {
                                R.id.rootview -> {
                                    XrEvent.addEvent("ranklist_${dataBean.gameid}")
                                    // The detail screen gets an empty videoid, the game id as a
                                    // string and fromType "2".
                                    context.startActivity(context.intentFor<NewGameDetailActivity>(
                                            "videoid" to "",
                                            "gameid" to dataBean.gameid.toString(),
                                            "fromType" to "2"))
                                }
                            }
                        }

                        gamesAdapter = gameadapter
                        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.itemrank2list).apply {
                            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
                            // qb_px_14 and qb_px_10 are converted to Int pixels for the two
                            // spacing values of the decoration.
                            val itemDecoration = SpacesItemDecorationtwo(resources.getDimension(R.dimen.qb_px_14).toInt(), resources.getDimension(R.dimen.qb_px_10).toInt())
                            addItemDecoration(itemDecoration)
                            adapter = gamesAdapter
                        }
                    }
                }else{
                    // Once the adapter exists, new content replaces its data without rechecking
                    // rankHead, and the header chosen at creation stays.
                    gamesAdapter?.setNewData(comGameTypeBean.contentBeans)
                }

            }

        }
    }
}
