/*
 * Shows the user's play history in two lists, games flagged as within seven days and earlier ones,
 * paged from the presenter and driven by pull-to-refresh and load-more. initdata and the refresh
 * listener reset count to 1 and request page one. Load-more raises count and requests further
 * pages while count does not pass totalpage, which the presenter sets. Results come back through
 * showHistoy, which splits them by is7Day and either replaces both lists (page "1") or appends to
 * them. The top-bar clear icon opens a dialog whose callback asks the presenter to delete the
 * history, and clearHistoy swaps the lists for the empty state.
 */
package net.dalmefen.activity.histoyplay

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_histoyplay.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.histoyplay.HistoyPlayContract.HistoyPlayPersenter
import net.dalmefen.activity.histoyplay.HistoyPlayContract.HistoyPlayView
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.my.GameResult
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.layoutmanager.NoScrollLinearLayoutManager
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class HistoyPlayActivity : BaseActivity<HistoyPlayView,HistoyPlayPersenter>(),HistoyPlayView{
    override var presenter:HistoyPlayPersenter = HistoyPlayPersenterImpl()
    var mSevenHistoyAdapter:HistoyAdapter?=null
    var mEarlyHistoyAdapter:HistoyAdapter?=null
    /**
     * One-based number of the last page requested, sent to the presenter as a string.
     */
    private var count = 1
    private var pageSize:String = "10"
    /**
     * Stays 0 until setTotalPage runs, so load-more before then requests nothing: count becomes 2,
     * and 2 <= 0 fails.
     */
    private var totalpage:Int = 0

    override fun getTopTitle(): String {
        return getString(R.string.my_fragment_histoy)
    }
    override var topbar_menu_type = TOPBAR_MENU_TYPE_IMAGE

    override fun getTopMenuImg(): Int? {
        return R.mipmap.my_histoy_clear
    }
    override fun topMenuImgAction() {
        // The delete request runs inside the callback given to the clear-history dialog, not at
        // the moment the icon is tapped.
        showcleargameHistoydialog(this) {
            // 清空历史记录数据
            presenter.deleteGameByUser(LoginManager.token)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_histoyplay)
        initView()
        initdata()
    }
    private fun initdata() {
        count = 1
        presenter?.findGameByuser(count.toString(),pageSize,LoginManager.token, LoginManager.companyid)
    }

    private fun initView() {
        histoy_smartrefresh?.setEnableRefresh(true)
        histoy_smartrefresh?.setEnableLoadmore(true)
        histoy_smartrefresh?.setRefreshFooter(ClassicsFooter(histoy_smartrefresh.context))
        histoy_smartrefresh?.setRefreshHeader(MyRefreshHeader(histoy_smartrefresh.context))
        // A refresh requests page 1 again, and showHistoy then replaces both lists with its
        // result; the spinner closes after a fixed 1.5 s rather than when the response arrives.
        histoy_smartrefresh?.setOnRefreshListener {
            count = 1
            presenter?.findGameByuser(count.toString(),pageSize.toString(),LoginManager.token, LoginManager.companyid)
            histoy_smartrefresh?.finishRefresh(1500)
        }
        // count is raised before the bound check. Example: with totalpage 3 and pages 1 to 3
        // loaded, count goes from 3 to 4, 4 > 3, so no request is sent and the footer just closes
        // after 1.5 s. The request is also sent only when checkToken() passes.
        histoy_smartrefresh?.setOnLoadmoreListener {
            histoy_smartrefresh?.finishLoadmore(1500)
            count++
            if(count <= totalpage){
                if(checkToken()){
                    presenter?.findGameByuser(count.toString(),pageSize,LoginManager.token, LoginManager.companyid)
                }
            }
        }

        var mSevenHistoyList = ArrayList<GameResult>()
        mSevenHistoyAdapter = HistoyAdapter(mSevenHistoyList)
        // Both child views registered in HistoyAdapter, the row root and the start button, open
        // the game detail the same way: with the clicked game's id, an empty videoid and fromType
        // "2".
        mSevenHistoyAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            startActivity<NewGameDetailActivity>("videoid" to "",
                    "gameid" to mSevenHistoyAdapter?.data!![position]!!.id,"fromType" to "2")
        }

        var mEarlyHistoyList = ArrayList<GameResult>()
        mEarlyHistoyAdapter = HistoyAdapter(mEarlyHistoyList)
        mEarlyHistoyAdapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            startActivity<NewGameDetailActivity>("videoid" to "",
                    "gameid" to mEarlyHistoyAdapter?.data!![position]!!.id,"fromType" to "2")
        }

        histoy_seven_rl?.apply {

            layoutManager = LinearLayoutManager(context)
            adapter = mSevenHistoyAdapter
            // Spacing comes from the qb_px_14 dimension, falling back to 14 dp when the context or
            // its resources are null.
            addItemDecoration(SpacesItemDecorationtwo(0,context?.resources?.getDimension(R.dimen.qb_px_14)?.toInt()?:dip(14)))
        }
        histoy_early_rl?.apply {
            // The earlier list uses NoScrollLinearLayoutManager, while the seven-day list uses a
            // plain LinearLayoutManager.
            layoutManager = NoScrollLinearLayoutManager(context)
            adapter = mEarlyHistoyAdapter
            addItemDecoration(SpacesItemDecorationtwo(0,context?.resources?.getDimension(R.dimen.qb_px_14)?.toInt()?:dip(14)))
        }
    }

    /**
     * @param ydnCloudGameLists 展示的游戏信息列表
     * @param page 当前页码
     * @description 展示历史播放数据
     */
    override fun showHistoy(ydnCloudGameLists: List<GameResult>,page:String) {
        // Only the exact string "1" counts as a first page; any other value, including "01", takes
        // the append path.
        when (page){
            "1"->{
                checkData(ydnCloudGameLists,true)
            }
            else->{
                checkData(ydnCloudGameLists,false)
            }
        }
    }

    /**
     * @param page 总页数
     * @description 设置总页数
     */
    override fun setTotalPage(page: Int) {
        totalpage = page
    }

    /**
     * @description 清空历史记录数据
     */
    override fun clearHistoy() {
        // Both adapters are emptied, and the screen takes the same empty-state look that checkData
        // shows for an empty first page.
        mSevenHistoyAdapter?.setNewData(null)
        mEarlyHistoyAdapter?.setNewData(null)
        histoy_seven_ll.visibility = View.GONE
        histoy_early_ll.visibility = View.GONE
        histoy_smartrefresh.visibility = View.GONE
        history_empty.visibility = View.VISIBLE
        goodplay_empty_title_tv.text = "您最近没有玩过游戏哦~"
        goodplay_empty_title_go.visibility = View.GONE
    }

    /**
     * @param ydnCloudGameLists 展示的游戏信息列表
     * @param isrefresh 是否为刷新过后展示的游戏信息列表
     * @description 使用isrefresh区分数据展示
     */
    private fun checkData(ydnCloudGameLists: List<GameResult>, isrefresh: Boolean) {
        // Fresh lists are built on each call, so setNewData receives a new list and addData
        // receives only the newly added items.
        var mSevenHistoyList = ArrayList<GameResult>()
        var mEarlyHistoyList = ArrayList<GameResult>()

        // An empty later page changes nothing, while an empty first page hides the refresh layout
        // and shows the empty state.
        if(ydnCloudGameLists.size>0){
            for (item in ydnCloudGameLists) {
                // Comparing from the literal side means a null is7Day counts as earlier rather
                // than throwing.
                if("true".equals(item.is7Day)){
                    mSevenHistoyList.add(item)
                }else{
                    mEarlyHistoyList.add(item)
                }
            }
            if(isrefresh){
                setListData(mSevenHistoyList,mEarlyHistoyList)
            }else{
                setmoreData(mSevenHistoyList,mEarlyHistoyList)
            }
        }else{
            if(isrefresh){
                histoy_smartrefresh.visibility = View.GONE
                history_empty.visibility = View.VISIBLE
                goodplay_empty_title_tv.text = "您最近没有玩过游戏哦~"
                goodplay_empty_title_go.visibility = View.GONE
            }
        }
    }


    /**
     * @param mSevenHistoyList 展示的游戏信息7天列表
     * @param mEarlyHistoyList 展示的游戏信息7天前列表
     * @description 历史记录七天显示和7天前显示列表设置数据
     */
    private fun setListData(mSevenHistoyList: ArrayList<GameResult>, mEarlyHistoyList: ArrayList<GameResult>) {
        // A kind with no items hides its section but leaves that adapter's old data in place;
        // setmoreData replaces that data when it shows the section again.
        if(mSevenHistoyList.size>0){
            histoy_seven_ll.visibility = View.VISIBLE
            mSevenHistoyAdapter?.setNewData(mSevenHistoyList)
        }else{
            histoy_seven_ll.visibility = View.GONE
        }

        if(mEarlyHistoyList.size>0){
            histoy_early_ll.visibility = View.VISIBLE
            mEarlyHistoyAdapter?.setNewData(mEarlyHistoyList)
        }else{
            histoy_early_ll.visibility = View.GONE
        }
    }

    /**
     * @param mSevenHistoyList 展示的游戏信息7天列表
     * @param mEarlyHistoyList 展示的游戏信息7天前列表
     * @description 历史记录七天显示和7天前显示列表加载更多数据
     */
    private fun setmoreData(mSevenHistoyList: ArrayList<GameResult>, mEarlyHistoyList: ArrayList<GameResult>) {
        // Appends to a shown section. A hidden section gets its data replaced and is shown.
        if(mSevenHistoyList.size>0){
            if(histoy_seven_ll.visibility != View.VISIBLE){
                histoy_seven_ll.visibility = View.VISIBLE
                mSevenHistoyAdapter?.setNewData(mSevenHistoyList)
            }else{
                mSevenHistoyAdapter?.addData(mSevenHistoyList)
            }
        }
        if(mEarlyHistoyList.size>0){
            // Example: page 1 holds only seven-day games, so the earlier section is hidden. Page 2
            // brings earlier games, and they become that adapter's whole data instead of being
            // appended to rows left from before.
            if(histoy_early_ll.visibility != View.VISIBLE){
                histoy_early_ll.visibility = View.VISIBLE
                mEarlyHistoyAdapter?.setNewData(mEarlyHistoyList)
            }else{
                mEarlyHistoyAdapter?.addData(mEarlyHistoyList)
            }
        }
    }

}
