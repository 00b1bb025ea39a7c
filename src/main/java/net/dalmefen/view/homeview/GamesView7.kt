/*
 * Shows a titled horizontal row of games with an optional more button, and opens a game's detail
 * screen when an item is tapped. The constructors inflate the layout and post setUpList, which
 * creates the adapter, links its child clicks to onChildClick and attaches a horizontal layout
 * manager with spacing. setNewData fills in the title and button at once but posts the game list,
 * so the list reaches the adapter only after setup has run.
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

import kotlinx.android.synthetic.main.view_gamesview_7.view.*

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

class GamesView7 : FrameLayout{
    private val TAG: String="GamesView7"
    private var gamesAdapter: Gamesview7Adapter? = null
    private var listener: OnComGameViewListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_7, this, true)
        // Setup waits for this posted runnable. setNewData posts its row update too, so the row
        // is filled after setup.
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_7, this, true)
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, @StyleRes styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_7, this, true)
        post {
            setUpList(this)
        }
    }


    private companion object {
        private fun GamesView7.onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            // Looks up the tapped item by adapter position and casts it to ContentBeanX. Only a
            // tap on item_gameview_root logs find_<gameid> and opens the detail screen, passing
            // gameid as text, an empty videoid and fromType "2".
            val bean = adapter.data[i] as ContentBeanX
            if (view.id == R.id.item_gameview_root) {
                XrEvent.addEvent("find_${bean.gameid}")
                context.startActivity<NewGameDetailActivity>("videoid" to "","gameid" to "${bean.gameid}","fromType" to "2")

            }
        }

        private fun setUpList(view: GamesView7) {
            view.gamesAdapter = Gamesview7Adapter(arrayListOf())
            view.gamesAdapter!!.setOnItemChildClickListener { adapter, childView, i ->
                view.apply {
                    onChildClick(adapter, childView, i)
                }
            }
            view.gameslist.apply {
                layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                // The spacing is read from qb_px_10 in pixels and truncated by toInt, so 10.6
                // becomes 10. The decoration is added once, because setUpList runs once per
                // constructor.
                addItemDecoration(HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false))
                adapter = view.gamesAdapter
            }
        }
    }
    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null){
        this@GamesView7.listener = listener
        title.text = comGameTypeBean.title

        // The button is shown only when descs is not the empty string, and then descs becomes its
        // label; otherwise it is GONE and takes no space.
        if(comGameTypeBean.descs != "") {
            this@GamesView7.nextbtn.visibility = View.VISIBLE
            this@GamesView7.nextbtn.text = comGameTypeBean.descs
        }else{
            this@GamesView7.nextbtn.visibility = View.GONE
        }
        nextbtn.onClick {
            // jumptype 1 opens the game library, anything else opens the configured web link
            if (comGameTypeBean.jumpLinkVo?.jumptype == 1) {
                // viewMore?.code is passed even when it is null, so the library screen can receive
                // a null code.
                context.startActivity<NewGameLibActivity>(
                        "code" to comGameTypeBean.viewMore?.code)
            }else{
                // This branch is also reached when jumpLinkVo is null. In that case, or when the
                // Android button URL is null, the ?. chain makes the tap do nothing.
                context?.apply {
                    comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.startWebActivity(this)
                }
            }
        }

        comGameTypeBean.contentBeans?.let {
            // A null contentBeans queues no update, so the row keeps its old items.
            post { gamesAdapter?.setNewData(it) }
        }
    }

}
