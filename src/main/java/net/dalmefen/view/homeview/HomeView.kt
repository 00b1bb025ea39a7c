/*
 * Renders one home-page section from a ModleBean as a titled, scrollable list inside a
 * FrameLayout. The constructor inflates the layout at once, then posts a runnable that fills the
 * header, wires the buttons and, keyed on clientStyleCode, picks an adapter, layout manager and
 * item decoration for home_findgamelist. Item taps go to itemClickAction, game-detail screens or a
 * web page, and the header button goes to nextAction. Styles STYLE-17 and STYLE-18 can later be
 * refilled through updateExplorData and updateData, which write the new list into bean before
 * touching the adapter.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.view_homeview.view.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameInfo
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.HomeViewCallback
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.fragment.newfind.MyExplorAdapter
import net.dalmefen.fragment.newfind.MyGameAdapter
import net.dalmefen.fragment.newfind.MyGameEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showhomeGameDetail
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration

import org.jetbrains.anko.intentFor

class HomeView :FrameLayout{
    private val TAG = "HomeView"
    /**
     * Section model shared by every step; updateData and updateExplorData overwrite its lists, and
     * the posted setup reads them, so a list pushed before that setup runs is still the one shown.
     */
    val bean:ModleBean
    /**
     * Set only for the ContentBeanX styles (03, 05, 06, 10, 16 and the fallback); stays null until
     * the posted setup runs.
     */
    private var adapter:BaseQuickAdapter<ContentBeanX,BaseViewHolder>? = null
    /**
     * Created only for STYLE-17, so updateExplorData changes only visibility and bean for other
     * styles.
     */
    private var myExplorAdapter:BaseQuickAdapter<ExplorGameInfo,BaseViewHolder>? = null
    /**
     * Created only for STYLE-18; for every other style updateData just stores the list in bean.
     */
    internal  var myGameAdapter:BaseQuickAdapter<MyGameEntity,BaseViewHolder>? = null
    /**
     * Optional; only the two explore buttons use it, and a null callback makes their taps do
     * nothing.
     */
    internal val callback:HomeViewCallback?

    constructor(context: Context,model: ModleBean,callback: HomeViewCallback? = null)  : super(context){
        // Attaching to this view lets the synthetic view properties below resolve against the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_homeview, this, true)
        this.bean = model
        this.callback = callback
        // The whole setup runs later from the view's message queue, so all three adapter fields
        // are null until then.
        post{
            home_label.text = model.title
            home_morebtn.text = model.descs
            // The label shows only with a non-empty title, and never for STYLE-05 or STYLE-06; for
            // example, title "Hot" with STYLE-05 stays hidden.
            setVisible(home_label,model.title != "" && model.clientStyleCode != "STYLE-05" && model.clientStyleCode != "STYLE-06")
            setVisible(home_morebtn,model.descs != "" && model.clientStyleCode != "STYLE-05" && model.clientStyleCode != "STYLE-06")
            // For STYLE-17 and STYLE-18 the text button is always hidden and one of the two other
            // buttons replaces it; other styles leave those two buttons as the layout defines
            // them.
            if (model.clientStyleCode == "STYLE-17" || model.clientStyleCode== "STYLE-18"){
                setVisible(home_morebtn,false)
                if (model.clientStyleCode == "STYLE-17") {
                    setVisible(home_gameexplor_morebtn, true)
                    setVisible(home_gamebtn, false)
                } else {
                    setVisible(home_gameexplor_morebtn, false)
                    setVisible(home_gamebtn, true)
                }
            }
            // Listeners are set for every style, even when the button was hidden above.
            home_morebtn.setOnClickListener{ nextAction() }
            // Opens the web page whose URL Apis builds for the "managementgame" key; the STYLE-18
            // add item opens the same page.
            home_gamebtn.setOnClickListener { Apis.getHwUrlNew("managementgame").startWebActivity(context) }
            home_gameexplor_morebtn.setOnClickListener {
                callback?.onLoadExplor()
            }
            empty_exp.onClick {
                callback?.onLoadSexExplor()
            }
            when(bean.clientStyleCode){
                "STYLE-03"->{
                    // A null content list becomes an empty list, so the adapter never gets null
                    // data.
                    adapter = Gamesview_7_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        // The position indexes the adapter's current data, so it matches what is
                        // shown even after the list changes.
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-03", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        // The decoration is added once here; adding it again on the same
                        // RecyclerView would double the spacing.
                        it.addItemDecoration(
                            HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                        )
                        it.adapter = adapter
                    }
                }
                "STYLE-05"->{
                    adapter = Gamesview_3_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-05", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        it.addItemDecoration(
                            HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                        )
                        it.adapter = adapter
                    }
                }
                "STYLE-06"->{
                    adapter = Gamesview_6_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-06", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        // Three equal columns and no spacing decoration, unlike the horizontal
                        // styles.
                        it.layoutManager = GridLayoutManager(context,3)
                        it.adapter = adapter
                    }
                }
                "STYLE-10"->{
                    adapter = Gamesview_5_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-10", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        it.adapter = adapter
                        // With 6 spans, items 0 and 1 take 3 each and fill row one, later items
                        // take 2 each, so 7 items lay out as rows of 2, 3 and 2.
                        val gridLayoutManager = GridLayoutManager(context,6)
                        // the first two items take half a row, the rest a third
                        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    return if (position < 2) {
                                        3
                                    } else {
                                        2
                                    }
                                }
                            }
                        it.layoutManager = gridLayoutManager
                    }
                }
                "STYLE-16"->{
                    adapter = Gamesview_16_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-16", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        it.addItemDecoration(
                            HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                        )
                        it.adapter = adapter
                        // Keeps this inner list from joining nested scrolling with its scrolling
                        // parent.
                        it.isNestedScrollingEnabled = false
                    }
                }
                "STYLE-17"->{
                    // Starts empty; data arrives below only if explorGameList already has entries,
                    // or later through updateExplorData.
                    myExplorAdapter = MyExplorAdapter(arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, index ->
                            val gameInfo = myExplorAdapter?.data?.get(index) as ExplorGameInfo
                            val gameId = gameInfo.gameId
                            val steamid = gameInfo.steamid
                            // STYLE-17 items pass gameId as the game id, while STYLE-18 passes
                            // cloudGameListId.
                            showGameDetail(context,null,gameInfo.isydnnew,gameId,gameInfo.title,steamid)
                        }
                    }
                    // An empty or null list hides the RecyclerView and shows empty_exp, whose tap
                    // calls onLoadSexExplor.
                    if (!(model.explorGameList.isNullOrEmpty())) {
                        setVisible(empty_exp, false)
                        home_findgamelist?.let {
                            setVisible(it, true)
                        }
                        myExplorAdapter?.setNewData(model.explorGameList)
                    } else {
                        setVisible(empty_exp, true)
                        home_findgamelist?.let {
                            setVisible(it, false)
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        it.addItemDecoration(
                            HorSpacingItemDecoration(resources.getDimension(R.dimen.qb_px_10).toInt(), 0, false)
                        )
                        it.adapter = myExplorAdapter
                    }
                }
                "STYLE-18"->{
                    myGameAdapter = MyGameAdapter(bean.gameList?: arrayListOf()).apply {
                        // Only child views react: the add view and the image view; taps on any
                        // other part of the item do nothing, although the entity is still read
                        // first.
                        setOnItemChildClickListener { adapter, view, index ->
                            val gameInfo = myGameAdapter?.data?.get(index) as MyGameEntity
                            if(view?.id == R.id.item_mygame_add){
                                context?.let {
                                    Apis.getHwUrlNew("managementgame").startWebActivity(it)
                                }
                            }else if(view?.id == R.id.item_mygame_iv) {
                                context?.let {
                                    val gameId = gameInfo.cloudGameListId
                                    val steamid = gameInfo.steamid
                                    showGameDetail(it,null,gameInfo.isydnnew,gameId,gameInfo.title,steamid)
                                }
                            }
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        it.addItemDecoration(
                            HorSpacingItemDecoration(resources.getDimension(R.dimen.qb_px_19).toInt(), 0, false)
                        )
                        it.adapter = myGameAdapter
                    }
                }
                // STYLE-04 and any other style
                else->{
                    // Handles STYLE-04 and every unlisted code alike, and always reports
                    // "STYLE-04" to itemClickAction whatever the real code is.
                    adapter = Gamesview_4_Adapter(bean.contentBeans ?: arrayListOf()).apply {
                        setOnItemClickListener { adapter, view, i ->
                            itemClickAction("STYLE-04", adapter.data.get(i) as ContentBeanX)
                        }
                    }
                    home_findgamelist?.let {
                        it.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
                        it.addItemDecoration(
                            HorSpacingItemDecoration(context.resources.getDimension(R.dimen.qb_px_10).toInt(), 0,true)
                        )
                        it.adapter = adapter
                    }
                }
            }
        }
    }

    /**
     * Runs from the header button. STYLE-10 and STYLE-16 open jumpurl. Other styles with jumptype
     * 1 open NewGameLibActivity with depot and code taken from viewMore. Any other jumptype,
     * including a null jumpLinkVo, opens jumpclientandroidbuttonurl, and a null URL does nothing.
     */
    private fun nextAction(){
        if (bean.clientStyleCode == "STYLE-10" || bean.clientStyleCode == "STYLE-16"){
            bean.jumpLinkVo?.jumpurl?.let {
                it.startWebActivity(context)
            }
        }else{
            if (bean.jumpLinkVo?.jumptype == 1){
                context.startActivity(context.intentFor<NewGameLibActivity>("depot" to bean.viewMore?.depot, "code" to bean.viewMore?.code))
            }else{
                context?.let {
                    bean.jumpLinkVo?.jumpclientandroidbuttonurl?.let {
                        it.startWebActivity(context)
                    }
                }
            }
        }
    }

    /**
     * The parameter bean hides the section field of the same name, so every bean below is the
     * tapped item. STYLE-10 items treat subTitle as a library code: subTitle "abc" logs event
     * "find_abc" and opens NewGameLibActivity with code "abc". Other styles log "find_" plus
     * gameid, which a null gameid turns into "find_null", and open the home game detail.
     */
    private fun itemClickAction(code: String, bean: ContentBeanX){
        LogUtil.d(TAG,"code:$code")
        if (code == "STYLE-10"){
            XrEvent.addEvent("find_${bean.subTitle}")
            context?.let {
                context.startActivity(context?.intentFor<NewGameLibActivity>("code" to bean.subTitle))
            }
        }else{
            XrEvent.addEvent("find_${bean.gameid}")
            context?.let {
                context.showhomeGameDetail(bean.jumpLinkVo,bean.isydn,bean.isydnNew,bean.gameid?.toString(),bean.title)
            }
        }
    }

    /**
     * Casts unchecked, so a list of another element type fails only when the adapter reads it. The
     * list is stored in bean first, so if this runs before the posted setup, that setup builds the
     * STYLE-18 adapter from it.
     */
    fun updateData(gameList: List<*>) {
        this.bean.gameList = gameList as List<MyGameEntity>?
        this.myGameAdapter?.setNewData(this.bean.gameList)
        this.myGameAdapter?.notifyDataSetChanged()
    }

    /**
     * Repeats the constructor's empty-state switch, so an empty or null list shows empty_exp and
     * hides the RecyclerView even for styles other than STYLE-17.
     */
    fun updateExplorData(gameList: List<*>) {
        this.bean.explorGameList = gameList as List<ExplorGameInfo>?
        if (!(this.bean.explorGameList.isNullOrEmpty())) {
            setVisible(empty_exp, false)
            home_findgamelist?.let {
                setVisible(it, true)
            }
        } else {
            setVisible(empty_exp, true)
            home_findgamelist?.let {
                setVisible(it, false)
            }
        }
        // Stays a no-op when the section is not STYLE-17 or the posted setup has not run yet; that
        // setup later reads the same list from bean.
        this.myExplorAdapter?.setNewData(this.bean.explorGameList)
        this.myExplorAdapter?.notifyDataSetChanged()
    }
}
