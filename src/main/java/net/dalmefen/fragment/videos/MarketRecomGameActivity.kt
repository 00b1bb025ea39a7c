/*
 * Shows a list of recommended games, taken either from a JSON array passed in the launching intent
 * or fetched page by page through the presenter. Every game id seen is kept in excludeIds, and
 * each fetch sends those ids as one joined string. The presenter's result comes back through
 * showRecomGames, which replaces or appends the adapter data depending on its flag. Tapping a row
 * opens the game detail with a computed price difference.
 */
package net.dalmefen.fragment.videos

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.showGameDetail
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

class MarketRecomGameActivity : BaseActivity<MarketSubGameView, MarketSubGamePresenter>(), MarketSubGameView {
    override var presenter: MarketSubGamePresenter = MarketSubGamePresenterImpl()

    override fun getTopTitle(): String {
        return "为您推荐"
    }

    /**
     * Ids of every game shown so far. The list only grows, so a refresh still excludes games that
     * were listed before it.
     */
    private val excludeIds = mutableListOf<String>()

    private val pageSize = 10

    override var showTopBar = true

    private val recomGameListAdapter = MarketRecomGamesAdapter(arrayListOf())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_recom_game)

        findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.initConfAll(
            this,
            {
                // Sends all collected ids joined by ", " with the flag false. The second callback
                // is the same except that it passes true.
                presenter.gameRecommend(pageSize, excludeIds.joinToString { it }, false)
            },
            {
                presenter.gameRecommend(pageSize, excludeIds.joinToString { it }, true)
            }
        )

        recomGameListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = recomGameListAdapter.getItem(position)
            item?.let {
                // Amount below the reference price, shown as subtitle
                var priceSting = ""
                if (it.priceReference?.isNotBlank() == true && it.price?.isNotBlank() == true) {
                    // Reference price minus current price. For example, "59.0" and "39.5" give
                    // 19.5, which is passed on as "19.5". A zero or negative result leaves
                    // discount empty.
                    val f1 = it.priceReference!!.toFloat() - it.price!!.toFloat()
                    if (f1 > 0)
                        priceSting = f1.toString()
                }
                showGameDetail(
                    isydnNew = it.isydnNew ?: "0",
                    gameId = it.id ?: "",
                    gameName = it.name ?: "",
                    steamGameId = it.steamgameid ?: "",
                    isMarket = true,
                    price = it.price ?: "",
                    discount = priceSting
                )
            }
        }
        findViewById<RecyclerView?>(R.id.recomgame_recyclerview)?.also { rc ->
            rc.layoutManager = LinearLayoutManager(this)
            rc.addItemDecoration(
                SpacesItemDecorationtwo(
                    0,
                    rc.resources.getDimension(R.dimen.qb_px_6).toInt(),
                    false
                )
            )
            rc.adapter = recomGameListAdapter
        }
        // A non-empty preloaded list is shown without a network call, and its ids are excluded
        // from later fetches. An empty list, a null extra or a missing extra starts autoRefresh
        // instead.
        if (intent.hasExtra("recomList")) {
            val stringExtra = intent.getStringExtra("recomList")
            if (stringExtra != null) {
                val list = JSON.parseArray(stringExtra, MarketRecomGameEntity::class.java)
                list.forEach { item -> item.id?.let { excludeId -> excludeIds.add(excludeId) } }
                if (list.isNotEmpty())
                    recomGameListAdapter.setNewData(list)
                else findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.autoRefresh()
            } else {
                findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.autoRefresh()
            }
        } else findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.autoRefresh()
    }


    override fun showRecomGames(recomGames: MutableList<MarketRecomGameEntity>?, isloadmore: Boolean) {
        // Both indicators are stopped whichever request finished. A null list only stops them and
        // leaves the adapter unchanged.
        findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.finishRefresh()
        findViewById<SmartRefreshLayout?>(R.id.recomgame_refresh)?.finishLoadmore()
        recomGames?.also {
            it.forEach { item ->
                item.id?.let { excludeId -> excludeIds.add(excludeId) }
            }
            if (isloadmore) {
                recomGameListAdapter.addData(it)
            } else recomGameListAdapter.setNewData(it)
        }

    }

}
