/*
 * Binds each Chart to a row that shows its title, its refresh text and a nested list of its
 * ContentBeans, drawn by a GamesviewItemAdapter that is built on each bind. A tap on a nested game
 * row logs a ranklist event for that game and opens its detail screen.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.fragment.newfind.Chart
import net.dalmefen.fragment.newfind.ContentBean
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.intentFor

class Gamesview0Adapter(datas: List<Chart>) :
    BaseQuickAdapter<Chart, BaseViewHolder>(datas) {
    /**
     * Ignores layoutResId and always inflates item_gamesview0.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup): View {
        return mLayoutInflater.inflate(R.layout.item_gamesview0, parent, false)
    }

    override fun convert(helper: BaseViewHolder?, item: Chart?) {
        // Each bind builds a new inner adapter and passes it the last rankHead entry. A null item
        // or a null or empty rankHead passes null.
        val mListAdapter = GamesviewItemAdapter(arrayListOf(), item?.rankHead?.lastOrNull()).apply {

            setOnItemChildClickListener { adapter, view, position ->
                var tiem = adapter.data[position] as ContentBean
                when (view.id) {
                    R.id.item_gameView_root -> {
                        XrEvent.addEvent("ranklist_"+tiem.gameid)
                        // Opens the detail screen with an empty videoid, the gameid as a string
                        // and fromType "2".
                        mContext.startActivity(mContext.intentFor<NewGameDetailActivity>("videoid" to "", "gameid" to tiem.gameid.toString(),"fromType" to "2"))
                    }
                }
            }
        }
        // The nested list gets a new layout manager and adapter on each bind, which replace those
        // left from the row's previous item.
        helper?.getView<RecyclerView>(R.id.itemgameslist)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mListAdapter
        }
        mListAdapter.setNewData(item?.contentBeans)
        helper?.setText(R.id.title, item?.title)
        helper?.setText(R.id.refreshDesc, item?.refreshDesc)

        // Registers the title for child clicks, so title taps reach the outer adapter's
        // item-child-click listener.
        helper?.addOnClickListener(R.id.title)
    }
}
