/*
 * Builds a spaced horizontal row of games under a title, with an optional button that leads to the
 * game library or to a web page. Construction inflates view_gamesview_8 and queues setUpList,
 * which creates Gamesview8Adapter, routes item child clicks through onChildClick and attaches the
 * layout manager and spacing. setNewData sets the title and button directly but queues the list,
 * so the list lands in the adapter only after setup has run.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.view_gamesview_8.view.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.startActivity

class GamesView8 : FrameLayout {

    private val TAG: String="GamesView3"
    private var listener: OnComGameViewListener? = null
    private var gamesAdapter: Gamesview8Adapter? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_8, this, true)
        // The list is wired only when this runnable runs. setNewData posts its row update too,
        // so the row is filled after it.
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_8, this, true)
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, @StyleRes styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_8, this, true)
        post {
            setUpList(this)
        }
    }

    private companion object {
        private fun GamesView8.onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            // The clicked position indexes adapter.data, and that entry is cast to ContentBeanX.
            // Only the item_gameView8_root child triggers the event and the detail launch: gameid
            // 7, for example, gives the event find_7 and the extra gameid "7".
            val bean = adapter.data[i] as ContentBeanX
            if (view.id == R.id.item_gameView8_root) {
                XrEvent.addEvent("find_${bean.gameid}")
                context.startActivity<NewGameDetailActivity>("videoid" to "","gameid" to "${bean.gameid}","fromType" to "2")

            }
        }
        private fun setUpList(view: GamesView8) {
            view.gamesAdapter = Gamesview8Adapter(arrayListOf())
            // onChildClick is an extension on GamesView8, so view.apply provides its receiver and
            // therefore the context used to start the activity.
            view.gamesAdapter!!.setOnItemChildClickListener { adapter, childView, i ->
                view.apply {
                    onChildClick(adapter, childView, i)
                }
            }

            view.gameslist.apply {
                layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                // The decoration receives the qb_px_10 dimension as whole pixels, with any
                // fraction dropped by toInt.
                addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
                adapter = view.gamesAdapter
            }
        }


    }
    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null){
        this@GamesView8.listener = listener
        title.text = comGameTypeBean.title

        // An empty descs hides the button with GONE. Any other value becomes the button's text and
        // makes it visible.
        if(comGameTypeBean.descs != "") {
            this@GamesView8.nextbtn.visibility = View.VISIBLE
            this@GamesView8.nextbtn.text = comGameTypeBean.descs
        }else{
            this@GamesView8.nextbtn.visibility = View.GONE
        }
        nextbtn.onClick {
            // jumptype 1 opens the game library, anything else opens the configured web link
            if (comGameTypeBean.jumpLinkVo?.jumptype == 1) {
                context.startActivity<NewGameLibActivity>(
                        "code" to comGameTypeBean.viewMore?.code)
            }else{
                context?.apply {
                    comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.startWebActivity(this)
                }

            }
        }

        // The captured list reaches the adapter only when the runnable runs. When contentBeans is
        // null, no update is queued at all.
        comGameTypeBean.contentBeans?.let {
            post { gamesAdapter?.setNewData(it) }
        }
    }
}
