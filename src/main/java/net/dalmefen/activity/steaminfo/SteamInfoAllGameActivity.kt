/*
 * Shows a Steam account's profile header above a paged, searchable list of its played games, which
 * can be switched between a list and a 3-column grid. Both adapters are built on the one datas
 * list, so each response only changes that list and notifies both adapters. Search, clear,
 * pull-to-refresh and the first load all call presenter.getUserPlaySteamGameInfo for page 1 with
 * the current searchKey, while load-more asks for curPage + 1. Results come back through
 * showSteamGameList. It replaces the list on page 1, appends on later pages, stores the page
 * number and keeps load-more on only while more pages remain.
 */
package net.dalmefen.activity.steaminfo

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.github.penfeizhou.animation.loader.Loader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.textChange
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

/**
 * The activity is its own SteamView, so the presenter delivers results back into
 * showSteamGameList.
 */
class SteamInfoAllGameActivity : BaseActivity<SteamView, SteamPresenter>(), SteamView {
    override var presenter: SteamPresenter = SteamPresenterImpl()
    /**
     * Backing field for showTopBar, which reads and writes only this value and starts as false.
     */
    private var mShowTopBar = false
    override var showTopBar: Boolean
        get() = mShowTopBar
        set(value) {
            mShowTopBar = value
        }

    /**
     * Both adapters hold this same list, so it must be changed in place and never reassigned, or
     * the adapters would stop seeing new items.
     */
    private val datas: MutableList<MyGameEntity> = mutableListOf()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 3)
    }

    private val listAdapter = SteamInfoDataAdapter(datas)
    private val gridAdapter = SteamInfoDataGridAdapter(datas)

    private var curShowIsList = true

    /**
     * The as cast throws if the extra is missing or of another type. Being lazy, it is first read
     * in onCreate when the avatar is shown.
     */
    private val steamAccount: SteamAccountEntity by lazy {
        intent.getSerializableExtra("steaminfo") as SteamAccountEntity
    }

    /**
     * Falls back to an empty string when the extra is missing. It is sent with every request and
     * compared with the logged-in company id to pick the title.
     */
    private val companyId: String by lazy {
        intent.getStringExtra("companyId") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_steam_info_all_game)
        setStatusBar(false, true)
        // Matching ids mean the viewer is looking at their own games, so the title reads as "my
        // games" rather than "their games".
        findViewById<TextView>(R.id.top_title).text = if (companyId == LoginManager.companyid) {
            "我的游戏"
        } else {
            "TA的游戏"
        }

        val mContext = this

        val gameHeaderBg = findViewById<ImageView>(R.id.steamallgamehead_bg)
        val loader: Loader = AssetStreamLoader(this, "img_header_bg.png")
        gameHeaderBg.setImageDrawable(APNGDrawable(loader))
        showImage(findViewById(R.id.steamallgamehead_img), mContext, steamAccount.avatar)

        findViewById<TextView>(R.id.steamallgamename).text = steamAccount.username
        findViewById<TextView>(R.id.steamallgamelevel).text = steamAccount.level
        findViewById<TextView>(R.id.steamallgame_year).text = steamAccount.years

        findViewById<TextView>(R.id.steamallgameidprice).text = steamAccount.accountValue
        // A rank value of 5 is shown as 前5%, and the play-hour rank below uses the same format.
        findViewById<TextView>(R.id.steamallgameprice_rank).text = "前" + steamAccount.accountValueRank + "%"

        findViewById<TextView>(R.id.steamallgameplayhour).text = steamAccount.allGameTime
        findViewById<TextView>(R.id.steamallgameplayhour_rank).text = "前" + steamAccount.allGameTimeRank + "%"

        // Clearing empties the field, hides the clear button and reloads page 1 with no search
        // key.
        onClick(findViewById<ImageView>(R.id.steamallgame_search_clear)) {
            findViewById<EditText>(R.id.steamallgame_search_et).setText("")
            findViewById<ImageView>(R.id.steamallgame_search_clear).setVisible(false)
            searchKey = ""
            presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, 1)
        }

        // Deleting all the text also restores the unfiltered list. Non-empty text only shows the
        // clear button and does not search until the keyboard search action.
        textChange(findViewById<EditText>(R.id.steamallgame_search_et)) {
            if (it.isEmpty()) {
                findViewById<ImageView>(R.id.steamallgame_search_clear).setVisible(false)
                searchKey = ""
                presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, 1)
            } else {
                findViewById<ImageView>(R.id.steamallgame_search_clear).setVisible(true)
            }
        }

        // Only the search action runs a filtered request, with the text trimmed. Returning false
        // lets the editor's default handling continue.
        findViewById<EditText>(R.id.steamallgame_search_et).setOnEditorActionListener { textView, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchKey = findViewById<EditText>(R.id.steamallgame_search_et).text.toString().trim()
                presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, 1)
            }
            false
        }
        // Makes the keyboard show a search key, so IME_ACTION_SEARCH reaches the listener above.
        findViewById<EditText>(R.id.steamallgame_search_et).imeOptions = EditorInfo.IME_ACTION_SEARCH


        // pull to refresh reloads page 1, load more requests the next page
        findViewById<SmartRefreshLayout>(R.id.steamallgame_refresh).initConfAll(mContext, {
            presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, 1)
        }, {
            // curPage changes only when a response arrives, so a load-more sent before the
            // previous page returns asks for the same page again.
            presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, curPage + 1)
        })
        listAdapter.run {
            setEmptyView(View.inflate(mContext, R.layout.item_steamallgame_content_empty, null))
            setOnItemClickListener { adapter, _, position ->
                (adapter.data[position] as MyGameEntity).run {
                    this@SteamInfoAllGameActivity.showGameDetail(null, "5"
                        , null, gameName, gameId)
                }

            }
        }
        // The list starts veiled with 10 placeholder rows until the first response calls unVeil.
        findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).run {
            setLayoutManager(linearLayoutManager)
            setAdapter(listAdapter)
            addVeiledItems(10)
            veil()
        }

        gridAdapter.run {
            setEmptyView(View.inflate(mContext, R.layout.item_steamallgame_content_empty, null))
            setOnItemClickListener { adapter, _, position ->
                (adapter.data[position] as MyGameEntity).run {
                    this@SteamInfoAllGameActivity.showGameDetail(null, "5"
                        , null, gameName, gameId)
                }

            }
        }
        findViewById<VeilRecyclerFrameView>(R.id.steamallgame_grid_rv).run {
            setLayoutManager(gridLayoutManager)
            // The 3 passed here matches the grid layout manager's span count of 3, so the spacing
            // is worked out per column correctly.
            getRecyclerView().addItemDecoration(
                GridSpacingItemDecorationTwo(
                    3,
                    resources.getDimension(R.dimen.qb_px_6).toInt(),
                    resources.getDimension(R.dimen.qb_px_8).toInt(),
                    false
                )
            )
            setAdapter(gridAdapter)
        }

        // The check on curShowIsList makes a tap on the mode already shown do nothing. Otherwise
        // the two views' visibility and the selected and unselected icons are swapped.
        onClick(findViewById<ImageView>(R.id.steamallgameshowtype_list)) {
            if (!curShowIsList) {
                curShowIsList = true
                findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).setVisible(true)
                findViewById<VeilRecyclerFrameView>(R.id.steamallgame_grid_rv).setVisible(false)

                findViewById<ImageView>(R.id.steamallgameshowtype_list)
                    .setImageResource(R.drawable.ic_rb_list_select)
                findViewById<ImageView>(R.id.steamallgameshowtype_list)
                    .setBackgroundResource(R.drawable.bg_cor2_solid_white_10)

                findViewById<ImageView>(R.id.steamallgameshowtype_grid)
                    .setImageResource(R.drawable.ic_rb_grid_unselect)
                findViewById<ImageView>(R.id.steamallgameshowtype_grid)
                    .setBackgroundResource(R.drawable.transparent_bg)
            }
        }

        onClick(findViewById<ImageView>(R.id.steamallgameshowtype_grid)) {
            if (curShowIsList) {
                curShowIsList = false
                findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).setVisible(false)
                findViewById<VeilRecyclerFrameView>(R.id.steamallgame_grid_rv).setVisible(true)

                findViewById<ImageView>(R.id.steamallgameshowtype_grid)
                    .setImageResource(R.drawable.ic_rb_grid_select)
                findViewById<ImageView>(R.id.steamallgameshowtype_grid)
                    .setBackgroundResource(R.drawable.bg_cor2_solid_white_10)

                findViewById<ImageView>(R.id.steamallgameshowtype_list)
                    .setImageResource(R.drawable.ic_rb_list_unselect)
                findViewById<ImageView>(R.id.steamallgameshowtype_list)
                    .setBackgroundResource(R.drawable.transparent_bg)
            }
        }

        // First load, with the empty searchKey the field starts with.
        presenter.getUserPlaySteamGameInfo(companyId, 1, searchKey, 1)

    }

    /**
     * Page of the last response received, used to work out the next load-more page.
     */
    private var curPage = 1
    /**
     * Applied to every request, including refresh and load-more, so paging stays within the
     * current search.
     */
    private var searchKey = ""

    /**
     * Ends the veils and both refresh indicators before looking at the result, so a null response
     * does not leave a spinner running.
     */
    override fun showSteamGameList(pageEntity: PageEntity<List<MyGameEntity>>?) {
        findViewById<VeilRecyclerFrameView>(R.id.steamallgame_list_rv).unVeil()
        findViewById<VeilRecyclerFrameView>(R.id.steamallgame_grid_rv).unVeil()
        findViewById<SmartRefreshLayout>(R.id.steamallgame_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.steamallgame_refresh).finishLoadmore()
        pageEntity?.data?.let { data ->
            pageEntity.run {
                findViewById<TextView>(R.id.steamallgame_count).text = "$count" + "款游戏"
                // Page 1 replaces the list and later pages append. For example, page 2 with 20
                // items after a page 1 of 20 leaves 40 items in both views.
                if (page == 1) {
                    datas.clear()
                }
                curPage = page
                datas.addAll(data)
                listAdapter.notifyDataSetChanged()
                gridAdapter.notifyDataSetChanged()
                // For example, totalPage 3 with page 3 turns load-more off, and page 2 keeps it
                // on.
                findViewById<SmartRefreshLayout>(R.id.steamallgame_refresh).setEnableLoadmore(totalPage > page)
            }
        } ?: findViewById<SmartRefreshLayout>(R.id.steamallgame_refresh).setEnableLoadmore(false)
    }
}
