/*
 * Builds the header of the market game list: it inflates a layout with a banner, a two-column grid
 * of recommended games, a "more" link and a refresh button. All click wiring and grid setup run
 * inside post, after construction. The grid shows whatever showPackageRecommend last supplied,
 * while the "more" screen receives the separate list stored by saveNewRecomList. If
 * saveNewRecomList has not been called yet, "more" opens with an empty list. The constructor
 * callbacks hand refresh and game-open actions back to the owner.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide

import org.jetbrains.anko.internals.AnkoInternals

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

class MarketGameHeaderView(context: Context,val refresh:() -> Unit,val onOpenGame:() -> Unit) : FrameLayout(context) {
    private val recomGameListAdapter: MarketRecomGameListAdapter = MarketRecomGameListAdapter(ArrayList<MarketRecomGameEntity>())
    internal var newRecomGameList: List<MarketRecomGameEntity>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_marketgame_header, this)
        post {
            // The banner image appears only when an image is stored, and it becomes clickable only
            // when a URL is also stored.
            if (!LoginManager.getMarketBannerImg().isNullOrBlank()) {
                findViewById<ImageView>(R.id.maketgame_header_bannerimg).showImage(context, LoginManager.getMarketBannerImg())
                if (!LoginManager.getMarketBannerUrl().isNullOrBlank()) {
                    findViewById<ImageView>(R.id.maketgame_header_bannerimg).onClick { LoginManager.getMarketBannerUrl().startWebActivity(context) }
                }
            }

            findViewById<RelativeLayout>(R.id.maketgame_header_recom_more)?.onClick {
                // A null list becomes empty, so the activity always receives a JSON array, at
                // least "[]".
                val recomList = newRecomGameList ?: ArrayList()

                context.startActivity(
                    AnkoInternals.createIntent(
                        context,
                        MarketRecomGameActivity::class.java,
                        arrayOf("recomList" to JSON.toJSONString(recomList))
                    )
                )
            }

            findViewById<LinearLayout>(R.id.maketgame_header_recom_refresh).onClick {
                // Only the owner's callback reloads data; this view changes nothing until new data
                // is pushed in.
                refresh()
                addEvent("REROLL_CLICK")
            }

            recomGameListAdapter.setOnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as MarketRecomGameEntity
                // Missing fields become empty strings, and isYdnNew becomes "0", so showGameDetail
                // never receives null for these.
                val gameId = data.id ?: ""
                val name = data.name ?: ""
                val steamGameId = data.steamgameid ?: ""
                val isYdnNew = data.isydnNew ?: "0"

                val price = data.price ?: ""
                // Discount shown only when the reference price exceeds the current price
                var saleDesc = ""
                if (!data.priceReference.isNullOrBlank() && !data.price.isNullOrBlank()) {
                    // Both strings must parse as numbers, or toFloat throws. For example, a
                    // reference of "30" and a price of "25" give 5.0, so saleDesc is "5.0".
                    val priceReference = data.priceReference!!.toFloat() - data.price!!.toFloat()
                    if (priceReference > 0) {
                        saleDesc = priceReference.toString()
                    }
                }
                context.showGameDetail(
                    null, isYdnNew, gameId, name, steamGameId, null,
                    true, price, saleDesc, entrance = "recommend"
                )

                // Runs after the detail screen has been started.
                onOpenGame()
            }

            findViewById<RecyclerView>(R.id.maketgame_header_recom_rv)?.apply {
                layoutManager = GridLayoutManager(context, 2)
                addItemDecoration(GridSpacingItemDecorationTwo(2, resources.getDimension(R.dimen.qb_px_8).toInt(), resources.getDimension(R.dimen.qb_px_16).toInt(), false))
                adapter = recomGameListAdapter
            }
        }
    }

    fun showPackageRecommend(dataList: MutableList<MarketRecomGameEntity>) {
        // Only the grid changes here; the list passed to the "more" screen stays as
        // saveNewRecomList left it.
        recomGameListAdapter.setNewData(dataList)
    }

    fun saveNewRecomList(list: List<MarketRecomGameEntity>) {
        newRecomGameList = list
        // Preload cover images into the Glide cache
        for (game in list) {
            val headimg = game.headimg
            if (headimg != null) {
                // submit() loads each image without a target, so it only fills Glide's cache ahead
                // of display.
                context?.let { Glide.with(it).load(headimg).submit() }
            }
        }
    }
}
