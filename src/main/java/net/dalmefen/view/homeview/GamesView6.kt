/*
 * Shows a three-column grid of games and opens a game's detail screen when an item's root view is
 * tapped. Each constructor inflates the layout and posts setUpList, which builds the adapter and
 * routes its child clicks to onChildClick. setNewData later posts the game list into that adapter.
 * Both steps run as posted runnables, so setNewData has to follow construction for its update to
 * find the adapter.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.StyleRes
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.view_gamesview_6.view.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.startActivity

class GamesView6  : FrameLayout{
    private val TAG: String="GamesView4"
    private var listener: OnComGameViewListener? = null
    private var gamesAdapter: Gamesview6Adapter? =null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_6, this, true)
        // The adapter is only built when this posted runnable runs. setNewData posts its list
        // update too, so the game list is applied after it.
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_6, this, true)
        post {
            setUpList(this)
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, @StyleRes styleableRes: Int) : super(context, attributeSet, styleableRes) {
        LayoutInflater.from(context).inflate(R.layout.view_gamesview_6, this, true)
        post {
            setUpList(this)
        }
    }


    private companion object {
        /**
         * Uses the tapped position to read the adapter's data and casts that entry to
         * ContentBeanX; taps on any child other than the item root are ignored. For gameid 42 it
         * records the event find_42 and starts the detail activity with gameid "42", an empty
         * videoid and fromType "2".
         */
        private fun GamesView6.onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            val bean = adapter.data[i] as ContentBeanX
            if (view.id == R.id.item_gameView6_root) {
                XrEvent.addEvent("find_${bean.gameid}")
                context.startActivity<NewGameDetailActivity>("videoid" to "","gameid" to "${bean.gameid}","fromType" to "2")
            }
        }
        private fun setUpList(view: GamesView6) {
            view.gamesAdapter = Gamesview6Adapter(arrayListOf())
            // The adapter was assigned on the line above, so the !! cannot fail; view.apply
            // supplies the receiver for onChildClick, so context there is this view's context.
            view.gamesAdapter!!.setOnItemChildClickListener { adapter, childView, i ->
                view.apply {
                    onChildClick(adapter, childView, i)
                }
            }

            view.gameslist.apply {
                layoutManager = GridLayoutManager(context, 3)
                adapter = view.gamesAdapter
            }
        }
    }
    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null){
        this@GamesView6.listener = listener
        comGameTypeBean.contentBeans?.let {
            // When contentBeans is null nothing is posted and the grid keeps its previous items;
            // the ?. drops the update if the adapter is still unset when the runnable runs.
            post { gamesAdapter?.setNewData (it) }
        }
    }


}
