/*
 * Shows one game's detail as a full-screen overlay: init inflates the layout and, in a posted
 * block, wires the back button and recommendation list, then requests details for the
 * constructor's game id. The request callbacks drive changeShowState, going from loading (0) to
 * either content (1) or no data (2). On success, initViewData stores the bean, fills the text,
 * labels and list, and rebinds the start and keyboard buttons. Tapping a recommendation reruns the
 * same request in this view with the new id. A keyboard set through setSelectedKeyboard is passed
 * to the listener when start is tapped.
 */
package net.dalmefen.view.applabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDatailBean
import net.dalmefen.activity.gamedetail.recommendBean
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.http.startRequest
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.onClick
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.addMac
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.customloading.WinLoading

/**
 * 功能描述:游戏详情层
 */
class GameDetailView(context: Context,
                     gameid: String,
                     var gameDetailListener: OnGameDetailListener? = null) : FrameLayout(context) {

    /**
     * Starts as the constructor id and is replaced by up.gameId after each successful load,
     * becoming "" if that is null; it is read only to build event names.
     */
    private var curGameId = gameid

    private var curGameBean: GameDatailBean? = null

    /**
     * Stays null until setSelectedKeyboard is called, and is passed unchanged to
     * onGameDetailClickStart; initViewData does not reset it when another game loads.
     */
    private var curSelectKeyboard: ComKeyboardEntity? = null

    private var recommendAdapter: GameRecommendAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gamedetail, this)
        // The block runs as a later message on the UI thread, so the click wiring and the first
        // request happen after construction returns.
        post {
            findViewById<TextView>(R.id.appdetail_back).onClick {
                // The listener is told about the back press only from inside the block handed to
                // hideFromLeft.
                this.hideFromLeft {
                    gameDetailListener?.onGameDetailBack()
                }
            }
            // The adapter starts empty, and initViewData fills it once recommendations arrive.
            recommendAdapter = GameRecommendAdapter(arrayListOf()).apply {
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as recommendBean
                    // Only a click on the item root is handled; it logs an event and reloads this
                    // view with the recommended id, and an item with a null id is ignored.
                    when (view.id) {
                        R.id.item_appdetail_recom_root -> {
                            val gameId = item.id
                            if (gameId != null) {
                                XrEvent.addEvent("Application_${gameId}")
                                findUpdateGameDescribe(gameId)
                            }
                        }
                    }
                }
            }
            // Recommendations scroll horizontally.
            findViewById<RecyclerView>(R.id.appdetail_recommend_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.appdetail_recommend_list).adapter = recommendAdapter
            findUpdateGameDescribe(gameid)
        }
    }

    //设置当前选择的键盘
    fun setSelectedKeyboard(curPreviewKeyboard: ComKeyboardEntity?) {
        curSelectKeyboard = curPreviewKeyboard
        // The label is set to "自选键盘" whatever keyboard is passed, null included.
        findViewById<TextView>(R.id.appdetail_selectkeyboard_mode).text = "自选键盘"
    }

    /**
     * Runs only from onSuccess with a non-null result; it overwrites the previous game's fields
     * and listeners in place, so this view can show game after game.
     */
    private fun initViewData(gameDatailBean: GameDatailBean) {
        curGameBean = gameDatailBean
        curGameId = gameDatailBean.up?.gameId ?: ""
        gameDatailBean.up?.homepicurl?.let { findViewById<ImageView>(R.id.appdetail_pic).showImageCorner(context, it,12F,R.mipmap.img_default_hold) }
        findViewById<TextView>(R.id.appdetail_gamename).text = gameDatailBean.up?.gameName
        findViewById<TextView>(R.id.appdetail_content).text = gameDatailBean.up?.gameAbstract
        // The first min(size, 4) type names fill label1 to label4 and the rest are hidden; for
        // example, size 2 shows labels 1 and 2 and hides 3 and 4, while size 6 shows only the
        // first four. When tpyeName is null, this block is skipped and the labels keep their
        // earlier state.
        gameDatailBean.up?.tpyeName?.run {
            if (size >= 4) {
                findViewById<TextView>(R.id.appdetail_game_label1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label1).text = this[0].typename
                findViewById<TextView>(R.id.appdetail_game_label2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label2).text = this[1].typename
                findViewById<TextView>(R.id.appdetail_game_label3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label3).text = this[2].typename
                findViewById<TextView>(R.id.appdetail_game_label4).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label4).text = this[3].typename
            } else if (size == 3) {
                findViewById<TextView>(R.id.appdetail_game_label1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label1).text = this[0].typename
                findViewById<TextView>(R.id.appdetail_game_label2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label2).text = this[1].typename
                findViewById<TextView>(R.id.appdetail_game_label3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label3).text = this[2].typename
                findViewById<TextView>(R.id.appdetail_game_label4).visibility = View.GONE
            } else if (size == 2) {
                findViewById<TextView>(R.id.appdetail_game_label1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label1).text = this[0].typename
                findViewById<TextView>(R.id.appdetail_game_label2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label2).text = this[1].typename
                findViewById<TextView>(R.id.appdetail_game_label3).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label4).visibility = View.GONE
            } else if (size == 1) {
                findViewById<TextView>(R.id.appdetail_game_label1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.appdetail_game_label1).text = this[0].typename
                findViewById<TextView>(R.id.appdetail_game_label2).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label3).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label4).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.appdetail_game_label1).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label2).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label3).visibility = View.GONE
                findViewById<TextView>(R.id.appdetail_game_label4).visibility = View.GONE
            }
        }
        // A null recommend list leaves the previous list in the adapter.
        gameDatailBean.down?.recommend?.run { recommendAdapter?.setNewData(this) }
        // The listener is replaced on every load and captures this bean. curGameId in the event
        // name is read at click time.
        findViewById<Button>(R.id.appdetail_startgame).onClick {
            XrEvent.addEvent("Application_${curGameId}_StartUp")
            // If up is null, the event is still logged but the listener is not called.
            var gameBean = gameDatailBean.up ?: return@onClick
            // A null id or name becomes "", and isDownload counts as true only when it equals 1.
            gameDetailListener?.onGameDetailClickStart(gameBean.gameId ?: "",
                    gameBean.gameName ?: "",
                    gameBean.isDownload == 1,
                    gameBean.platformName,
                    gameBean.platformIconUrl,
                    curSelectKeyboard)
        }
        findViewById<LinearLayout>(R.id.appdetail_selectkeyboard).onClick {
            XrEvent.addEvent("Application_${curGameId}_keyboard")
            // Nothing is sent when up or gameId is null; this view is passed along with the id and
            // name.
            gameDatailBean?.up?.run {
                gameId?.run { gameDetailListener?.onGameDetailClickSelectKeyboard(this, gameName, this@GameDetailView) }
            }
        }
        // Values other than 1, 2 or 3 leave the keyboard label as it was.
        when (gameDatailBean.up?.gameKeyType) {
            1 -> {
                findViewById<TextView>(R.id.appdetail_selectkeyboard_mode).text = "默认键盘"
            }
            2 -> {
                findViewById<TextView>(R.id.appdetail_selectkeyboard_mode).text = "自选键盘"
            }
            3 -> {
                findViewById<TextView>(R.id.appdetail_selectkeyboard_mode).text = "无键盘"
            }
        }
    }

    /**
     * Exactly one of the loading indicator, content and no-data layout is visible afterwards: 0
     * selects loading, 1 selects content, and any other value selects no data.
     */
    fun changeShowState(state: Int) {
        when (state) {
            0 -> {
                findViewById<WinLoading>(R.id.appdetail_loading).show()
                findViewById<ScrollView>(R.id.appdetail_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.appdetail_nodetalayout).visibility = View.GONE
            }
            1 -> {
                findViewById<WinLoading>(R.id.appdetail_loading).hide()
                findViewById<ScrollView>(R.id.appdetail_layout).visibility = View.VISIBLE
                // Alpha is reset to 0 first, so each reveal fades in over 100 ms.
                findViewById<ScrollView>(R.id.appdetail_layout).alpha = 0F
                findViewById<ScrollView>(R.id.appdetail_layout).animate().alpha(1F).setDuration(100).start()
                findViewById<RelativeLayout>(R.id.appdetail_nodetalayout).visibility = View.GONE
            }
            else -> {
                findViewById<WinLoading>(R.id.appdetail_loading).hide()
                findViewById<ScrollView>(R.id.appdetail_layout).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.appdetail_nodetalayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The cache key is per game id. IF_NONE_CACHE_REQUEST with cacheTime 10000L means a repeat load of
     * the same id within 10 seconds may be served from cache without a network call.
     */
    private fun findUpdateGameDescribe(gameid: String) {
        // The tag includes the id, so requests for different games get distinct tags; "type" is
        // always "2".
        startRequest("findUpdateGameDescribe",
                addMac("game_id" to gameid,
                        "type" to "2"),
                tag = "findUpdateGameDescribe_$gameid",
                cacheMode = CacheMode.IF_NONE_CACHE_REQUEST,
                cacheTime = 10000L,
                jsonCallBack = object : JsonCallback<ComResult<GameDatailBean>>() {
                    override fun onStart(request: Request<ComResult<GameDatailBean>, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // Showing the loader here hides both the content and the no-data layout.
                        changeShowState(0)
                    }

                    override fun onSuccess(response: Response<ComResult<GameDatailBean>>?) {
                        super.onSuccess(response)
                        // If the response, the body or the result is null, state 2 is shown;
                        // otherwise the view is filled before the content is revealed.
                        response?.body()?.result?.run {
                            initViewData(this)
                            changeShowState(1)
                        } ?: changeShowState(2)
                    }

                    override fun onError(response: Response<ComResult<GameDatailBean>>) {
                        super.onError(response)
                        // Any request error shows the no-data layout.
                        changeShowState(2)
                    }
                })
    }
}
