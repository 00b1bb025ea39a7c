/*
 * A FrameLayout that shows a grid of category tiles from view_gamesview_5. Each constructor
 * inflates the layout and calls setupList, which creates the adapter with its click handling and a
 * six-span GridLayoutManager on the gameslist RecyclerView. setNewData only passes the bean's
 * contentBeans to the adapter and sets no title. Tapping a tile's root logs an event and opens the
 * game library for that tile.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.intentFor

class GamesView5 : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_5, this, true)
        // setupList runs here, so gamesAdapter is ready before setNewData can be called.
        setupList()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_5, this, true)
        setupList()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_5, this, true)
        setupList()
    }

    private val TAG = "GamesView4"

    private var listener: OnComGameViewListener? = null
    private var gamesAdapter: Gamesview5Adapter? = null
    private fun setupList() {
        gamesAdapter = Gamesview5Adapter(mutableListOf()).apply {
            // Items are cast to ContentBeanX, so the data passed through setNewData must contain
            // only that type or a click throws ClassCastException.
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ContentBeanX
                when (view.id) {
                    R.id.item_gameview5_root -> {
                        // subTitle serves as both the event suffix and the library code: a
                        // subTitle of "X" logs "find_X" and opens the library with code "X".
                        XrEvent.addEvent("find_" + bean.subTitle)
                        context.startActivity(context.intentFor<NewGameLibActivity>("code" to bean.subTitle))
                    }
                    else -> {
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.gameslist).apply {
            adapter = gamesAdapter
            layoutManager = GridLayoutManager(context,6).apply {
                // first two items share a row, the rest go three to a row
                setSpanSizeLookup(object :GridLayoutManager.SpanSizeLookup(){
                    // With 6 spans, size 3 lets positions 0 and 1 together fill one row, and size
                    // 2 fills each later row with three items: positions 2 to 4, then 5 to 7, and
                    // so on.
                    override fun getSpanSize(position: Int): Int {
                       return if(position < 2){
                           3
                        }else{
                           2
                       }
                    }
                })
            }
        }
    }

    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null) {
        this.listener = listener
        // A null contentBeans skips the adapter call, so the grid keeps its earlier tiles.
        comGameTypeBean.contentBeans?.let { gamesAdapter?.setNewData(it) }
    }

}
