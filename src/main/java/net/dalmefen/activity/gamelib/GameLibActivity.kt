/*
 * Shows a game library screen: a horizontal strip of chosen game types above a vertical, paged
 * list of games. onCreate seeds the type selection from the launching intent, builds both lists,
 * requests the first page through the presenter and wires the clicks. The filter is kept in two
 * parallel lists, beans for display and comma-terminated code strings, and the codes are joined
 * into codes, the filter string for requests. Types are picked in GameLibTypeActivity and come
 * back through onActivityResult, while closing a chip removes it locally and reloads page 1. The
 * presenter answers through showGames, which replaces the list on page 1 and appends on later
 * pages.
 */
package net.dalmefen.activity.gamelib

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_gamelib.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.gamelibtype.GameLibTypeActivity
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.intentFor

class GameLibActivity : BaseActivity<GameLibContract.GameLibView, GameLibContract.GameLibPersenter>(), GameLibContract.GameLibView {
    private var gamesTypeAdapter: GameLibTypeAdapter? = null
    private var gamesAdapter: GameLibAdapter? = null
    override var showTopBar: Boolean = false
    override var presenter: GameLibContract.GameLibPersenter = GameLibPresenterImpl()
    /**
     * Last page loaded successfully; load-more asks for curPage + 1, so it only advances when
     * showGames reports success.
     */
    private var curPage: Int = 1
    /**
     * Filter string for listGame: concatenated codes such as "3,7,", or "1" from the intent, which
     * initData turns into an empty filter.
     */
    private var codes: String = ""
    var selectTypeBeanList:MutableList<GameType> = mutableListOf()//所有代表展示的游戏类型bean
    /**
     * Entries carry a trailing comma, since the close handler matches them against item.code +
     * ",".
     */
    var selectTypeList:MutableList<String> = mutableListOf()//筛选出游戏类型
    /**
     * Scratch holders, rebuilt on each chip close, that collect the codes surviving the removal.
     */
    var unSelectTypeSb = StringBuffer()//未选中后组集生成的游戏code
    var unSelectTypeList:MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamelib)
        setStatusBar(true, true)
        // Runs after setContentView because it updates the badge views, and before initView
        // because the type adapter is built over selectTypeBeanList.
        getInitData()
        initView()
        initData()
        onViewClick()
    }


    fun getInitData() {
        if (intent.hasExtra("code")) {
            var stringExtra = intent.getStringExtra("code")
            if (!stringExtra.isNullOrBlank()) {
                codes = intent.getStringExtra("code").toString()
                // A code of "1" seeds no chip and leaves the list unfiltered.
                if (codes!="1") {
                    var typename = intent.getStringExtra("typename")
                    var homePagePic = intent.getStringExtra("homePagePic")
                    var gameType = GameType(codes,typename, homePagePic = homePagePic)
                    selectTypeBeanList.add(gameType)
                    gametypeselect_numrl.visibility = View.VISIBLE
                    // The badge shows how many types are selected, here always 1.
                    gametypeselect_num.text = selectTypeBeanList.size.toString()

                }
            }
        }
    }

    /*
    * 描述：initData() 获取所有游戏
    **/
    private fun initData() {
        if (codes!="1"){
            // First page, 15 items per page.
            presenter?.listGame(codes, "1", "15")
        }else{
            presenter?.listGame("", "1", "15")
        }
    }

    /*
    * 描述：onViewClick() 点击事件
    **/
    private fun onViewClick() {
        onClick(my_histoy_back_iv) {
            finish()
        }
        onClick(gamelib_tabrl) {
            if (selectTypeBeanList.size<=0){
                // With no chips the picker gets the raw code; otherwise it gets the current bean
                // list as a Serializable extra.
                startActivityForResult(intentFor<GameLibTypeActivity>("code" to codes), RequestCode)
            }else{
                startActivityForResult(intentFor<GameLibTypeActivity>("codelist" to selectTypeBeanList as Serializable), RequestCode)
            }

        }
        onClick(gamelib_search) {
            startWebActivity(Apis.getHwUrlNew("searchsrc"), this@GameLibActivity)
        }
    }

    /**
     * Must match the literal 1 checked in onActivityResult.
     */
    private var RequestCode = 1;
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            var stringBuffer= StringBuffer()
            // Both lists are replaced by the picker's results, and the bean list becomes the type
            // adapter's data below.
            selectTypeBeanList = data?.getSerializableExtra("selectTypelist") as MutableList<GameType>
            selectTypeList = data?.getSerializableExtra("selectTypeStringlist") as MutableList<String>
            // An empty pick leaves the previous filter and game list untouched.
            if (selectTypeBeanList.size>0&&selectTypeList.size>0){
                gamesTypeAdapter?.setNewData(selectTypeBeanList)
                selectTypeList.forEach {
                    stringBuffer.append(it)
                }
                gametypeselect_numrl.visibility = View.VISIBLE
                gametypeselect_num.text = selectTypeList.size.toString()
                presenter?.listGame(stringBuffer.toString(),"1","15") //根据筛选游戏类型查询游戏
                codes=stringBuffer.toString()
            }
        }else{
            // On any other result, the badge is hidden only if it never got a count.
            if (gametypeselect_num.text== "") {
                gametypeselect_numrl.visibility = View.GONE
            }
        }
    }

    /**
     * 全部游戏返回bean
     */
    fun setData(comGameTypeBean: GameLibBean) {
        // Replaces the whole game list; a null data field leaves it as is.
        var data=comGameTypeBean.data
        if (data!=null){
            gamesAdapter?.setNewData(data)
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        gamelib_refresh.setEnableLoadmore(true)    //是否启用上拉加载功能
        gamelib_refresh.setEnableAutoLoadmore(true)//是否启用列表惯性滑动到底部时自动加载更多
        gamelib_refresh.setRefreshFooter(ClassicsFooter(gamelib_refresh.context))//设置底部加载显示
        gamelib_refresh.setRefreshHeader(MyRefreshHeader(gamelib_refresh.context).apply {
            setPrimaryColors(resources.getColor(R.color.white))
            setLoaingColor(R.color.comm_bg_green)
        })
        gamelib_refresh.setOnRefreshListener {
            // The header is closed after 2000 ms whatever the response, and page 1 is fetched
            // again with the current filter.
            gamelib_refresh.finishRefresh(2000)
            initData()
        }//加载更多回调
        gamelib_refresh.setOnLoadmoreListener {
            gamelib_refresh.finishLoadmore(2000)
            // Requests the next page with the same filter; for example, curPage 1 asks for "2".
            presenter?.listGame(codes, (curPage + 1).toString(), "15")
        }
        //游戏类别item
        gamesTypeAdapter = GameLibTypeAdapter(selectTypeBeanList).apply {
            setOnItemChildClickListener { adapter, view, position ->
                var item = adapter.data[position] as GameType
                when (view.id) {
                    R.id.item_gametpye_close -> {
                        // Removes the chip from the strip, then rebuilds the code list without it.
                        // Example: selectTypeList ["3,","7,"] and closing code 3 leaves ["7,"],
                        // the badge shows 1, and page 1 is reloaded with filter "7,".
                        remove(position)
                        unSelectTypeSb.setLength(0)
                        unSelectTypeList.clear()
                        selectTypeList.forEach {
                            if (it != item.code+",") {
                                unSelectTypeSb.append(it)
                                unSelectTypeList.add(it)
                            }
                        }
                        selectTypeList.clear()
                        selectTypeList.addAll(unSelectTypeList)
                        // With no codes left the badge is hidden, and the reload sends an empty
                        // filter.
                        if (unSelectTypeList.size==0){
                            gametypeselect_numrl.visibility = View.GONE
                        }else{
                            gametypeselect_numrl.visibility = View.VISIBLE
                            gametypeselect_num.text = unSelectTypeList.size.toString()
                        }
                        presenter?.listGame(unSelectTypeSb.toString(),"1","15") //根据筛选游戏类型查询游戏
                        codes = unSelectTypeSb.toString()

                    }
                }
            }
        }
        gamelib_typerv.layoutManager = LinearLayoutManager(
            gamelib_typerv.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        gamelib_typerv.addItemDecoration(
            HorSpacingItemDecoration(
                gamelib_typerv.context.resources.getDimension(R.dimen.qb_px_14).toInt(),
                0,
                true
            )
        )
        gamelib_typerv.adapter = gamesTypeAdapter
        //全部游戏item
        gamesAdapter = GameLibAdapter(mutableListOf()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                var item = adapter.data[position] as DataBean
                // Opens the detail screen with the game id, an empty video id and fromType 2.
                startActivity(intentFor<NewGameDetailActivity>("videoid" to "", "gameid" to item.id.toString(), "fromType" to "2"))
            }
        }
        gamelib_gamerv.layoutManager = LinearLayoutManager(gamelib_gamerv.context)
        gamelib_gamerv.addItemDecoration(
            HorSpacingItemDecoration(
                0,
                gamelib_gamerv.context.resources.getDimension(R.dimen.qb_px_5).toInt(),
                false
            )
        )
        gamelib_gamerv.adapter = gamesAdapter
    }

    /**
     * 分页获取信息
     * @param isSuccess
     * @param bean
     * @param page
     */
    override fun showGames(isSuccess: Boolean, bean: GameLibBean?, page: String) {
        // Page "1" ends a refresh and replaces the list; other pages end a load-more and append
        // only non-empty results.
        if (page == "1") {
            findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishRefresh()
            if (isSuccess) {
                curPage = page.toInt()
                if (bean != null) {
                    if (bean.data.isNullOrEmpty()) {
                        gamesAdapter?.setNewData(bean.data)
                    } else {
                        gamesAdapter?.setNewData(bean.data)
                    }
                }
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishLoadmore()
            if (isSuccess) {
                // curPage moves only on success, so a failed load-more asks for the same page next
                // time.
                curPage = page.toInt()
                if (bean != null) {
                    if (!bean.data.isNullOrEmpty()) {
                        gamesAdapter?.addData(bean.data)
                    }
                }
            }
        }
    }
}
