/*
 * Shows a Steam account profile that arrives in the launching intent, together with that account's
 * games, achievements and two bar charts. onCreate inflates the layout, initview fills the header
 * and attaches the adapters, initEvent wires the clicks, and then three presenter requests are
 * sent. The presenter answers through the SteamView callbacks showSteamGameList,
 * showSteamAchiveInfo and showChartInfo. One shared list, datas, backs both the list adapter and
 * the grid adapter, so one update refreshes both layouts. The achievement payload is kept in
 * achiveInfo so that the "all achievements" button can forward it later.
 */
package net.dalmefen.activity.steaminfo

import android.graphics.Color
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader

import kotlinx.android.synthetic.main.activity_steam_info.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.mineinfo.MyGameEntity
import net.dalmefen.fragment.my.mineinfo.SteamAccountEntity
import net.dalmefen.utils.checkChange
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.layoutmanager.NoScrollGridLayoutManager
import net.dalmefen.view.layoutmanager.NoScrollLinearLayoutManager

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Implements SteamView so the presenter can push results back into the show* callbacks below, and
 * showTopBar is set to false so the base class skips its own top bar.
 */
class SteamInfoActivity : BaseActivity<SteamView, SteamPresenter>(), SteamView {
    override var showTopBar=false
    override var presenter: SteamPresenter = SteamPresenterImpl()
    /**
     * Shared backing list for listAdapter and gridAdapter; new pages are appended to it rather
     * than replacing it.
     */
    private val datas: MutableList<MyGameEntity> = ArrayList()
    private val linearLayoutManager by lazy { NoScrollLinearLayoutManager(this@SteamInfoActivity) }
    /**
     * The grid layout uses three columns.
     */
    private val gridLayoutManager by lazy { NoScrollGridLayoutManager(this@SteamInfoActivity, 3) }
    private val listAdapter = SteamInfoDataAdapter(datas)
    private val gridAdapter = SteamInfoDataGridAdapter(datas)
    /**
     * Tracks which of the two game RecyclerViews is visible, so that tapping the button that is
     * already selected does nothing.
     */
    private var curShowIsList = true
    private val achiveAdapter = SteamInfoAchiveAdapter(mutableListOf())
    /**
     * The launching intent must carry a SteamAccountEntity under "steaminfo", otherwise the cast
     * fails on first access, which happens in initview.
     */
    private val steamAccount by lazy {
        intent.getSerializableExtra("steaminfo") as SteamAccountEntity
    }
    /**
     * Defaults to an empty string when the extra is absent; it is sent to every presenter request
     * and compared with LoginManager.companyid.
     */
    private val companyId by lazy {
        intent.getStringExtra("companyId") ?: ""
    }
    /**
     * Stays null until the presenter delivers achievements; while it is null the "all
     * achievements" button does nothing.
     */
    private var achiveInfo: SteamAchiveInfoEntity? = null

    /**
     * setContentView must come before initview and initEvent because both use synthetic view
     * references from this layout, and the adapters are attached before the requests so that
     * callbacks find them ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_steam_info)
        setStatusBar(false,true)
        initview()
        initEvent()
        presenter.getUserPlaySteamGameInfo(companyId, 1, "", 1)
        presenter.getUserSteamNumChart(companyId)
        presenter.getUserSteamGameAchievementInfo(companyId)
    }

    private fun initEvent() {
        steaminfo_top_back.onClick { onBackPressed() }
        // Switches to the list view, showing its RecyclerView, hiding the grid and swapping the
        // selected and unselected icons and backgrounds of the two buttons.
        steaminfo_showtype_list.onClick {
            if (!curShowIsList) {
                curShowIsList = true
                steaminfo_gamelist_rv.setVisible(true)
                steaminfo_gamegrid_rv.setVisible(false)
                steaminfo_showtype_list.setImageResource(R.drawable.ic_rb_list_select)
                steaminfo_showtype_list.setBackgroundResource(R.drawable.bg_cor2_solid_white_10)
                steaminfo_showtype_grid.setImageResource(R.drawable.ic_rb_grid_unselect)
                steaminfo_showtype_grid.setBackgroundResource(R.drawable.transparent_bg)
            }
        }
        // Mirror of the list handler: shows the grid, hides the list and swaps the button styling
        // the other way.
        steaminfo_showtype_grid.onClick {
            if (curShowIsList) {
                curShowIsList = false
                steaminfo_gamelist_rv.setVisible(false)
                steaminfo_gamegrid_rv.setVisible(true)
                steaminfo_showtype_grid.setImageResource(R.drawable.ic_rb_grid_select)
                steaminfo_showtype_grid.setBackgroundResource(R.drawable.bg_cor2_solid_white_10)
                steaminfo_showtype_list.setImageResource(R.drawable.ic_rb_list_unselect)
                steaminfo_showtype_list.setBackgroundResource(R.drawable.transparent_bg)
            }
        }
        steaminfo_allgame_btn.onClick {
            // Forwards the same companyId and account entity so the full game screen can repeat
            // the query for the same account.
            startActivity<SteamInfoAllGameActivity>("companyId" to companyId, "steaminfo" to steamAccount)
        }
        steaminfo_achiev_allbtn.onClick {
            // The click is ignored until showSteamAchiveInfo has stored a non-null payload.
            if (achiveInfo != null) {
                startActivity<SteamInfoAllAchiveActivity>("companyId" to companyId, "achiveInfo" to achiveInfo)
            }
        }
    }

    private fun initview() {
        steaminfo_head_img.showImage(this, steamAccount.avatar)
        steaminfo_name.text = steamAccount.username
        steaminfo_level.text = steamAccount.level
        steaminfo_country.text = steamAccount.country
        // The year count is shown with a "年" suffix.
        steaminfo_playtime.text = steamAccount.years + "年"
        // Only online == 1 counts as online, and any other value, including unexpected ones, shows
        // "离线".
        steaminfo_online_state.text = if (steamAccount.online == 1) "在线" else "离线"
        steaminfo_update_time.text = steamAccount.updateTime
        steaminfo_idprice.text = steamAccount.accountValue
        // Rank values are shown as a top-percentage, e.g. accountValueRank 5 becomes "前5%".
        steaminfo_price_rank.text = "前${steamAccount.accountValueRank}%"
        steaminfo_playhour.text = steamAccount.allGameTime
        steaminfo_playhour_rank.text = "前${steamAccount.allGameTimeRank}%"
        steaminfo_gamecount.text = steamAccount.allGameNum
        steaminfo_gamecount_rank.text = "前${steamAccount.allGameNumRank}%"
        // The label depends on whether the viewed company id matches the logged-in user's id,
        // choosing the first-person or third-person wording.
        steaminfo_achiev_label.text = if (companyId == LoginManager.companyid) "我的成就" else "TA的成就"
        steaminfo_mygame_label.text = if (companyId == LoginManager.companyid) "我的游戏" else "TA的游戏"

        // The radio group switches which chart is visible; any other checked id leaves both charts
        // as they are.
        steaminfo_gamedata_rg.checkChange {
            when (it) {
                R.id.steaminfo_gamedata_price_rb -> {
                    steaminfo_gamechart_time.setVisible(false)
                    steaminfo_gamechart_price.setVisible(true)
                }
                R.id.steaminfo_gamedata_time_rb -> {
                    steaminfo_gamechart_time.setVisible(true)
                    steaminfo_gamechart_price.setVisible(false)
                }
            }
        }

        // Both adapters read the tapped item from their own data, which is the shared datas list,
        // and open the same game detail screen with its name and id.
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MyGameEntity
            val gameid = data.gameId
            val gamename = data.gameName
            this@SteamInfoActivity.showGameDetail(null, "5", null, gamename, gameid)
        }
        gridAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MyGameEntity
            val gameid = data.gameId
            val gamename = data.gameName
            this@SteamInfoActivity.showGameDetail(null, "5", null, gamename, gameid)
        }
        steaminfo_gamelist_rv.layoutManager = LinearLayoutManager(this)
        steaminfo_gamelist_rv.adapter = listAdapter

        // The grid RecyclerView uses the three-column grid layout manager declared above.
        steaminfo_gamegrid_rv.layoutManager = gridLayoutManager
        steaminfo_gamegrid_rv.adapter = gridAdapter

        // Achievements scroll horizontally, with a spacing decoration whose size comes from the
        // qb_px_6 dimension.
        steaminfo_achiev_rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        steaminfo_achiev_rv.addItemDecoration(
                SpacesItemDecorationtwo(
                        steaminfo_achiev_rv.resources.getDimension(R.dimen.qb_px_6).toInt(),
                        0,
                        false
                )
        )
        steaminfo_achiev_rv.adapter = achiveAdapter
        // The header background is an animated PNG loaded from the app's assets.
        steaminfo_head_bg.setImageDrawable(APNGDrawable(AssetStreamLoader(this, "img_header_bg.png")))
    }

    /**
     * If the page or its data is null, or the data list is empty, the "all games" button is
     * hidden; the count label uses pageEntity.count, which can differ from the number of items in
     * this page.
     */
    override fun showSteamGameList(pageEntity: PageEntity<List<MyGameEntity>>?) {
        pageEntity?.data?.let {
            steaminfo_list_gamecount?.text = "游戏数量：${pageEntity.count}"
            // Appends instead of replacing, so a second delivery would add duplicates to both
            // adapters.
            datas.addAll(it)
            listAdapter.notifyDataSetChanged()
            gridAdapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                steaminfo_allgame_btn?.setVisible(false)
            }
        } ?: let {
            steaminfo_allgame_btn?.setVisible(false)
        }
    }

    /**
     * A null payload hides the "all achievements" button and leaves any earlier achiveInfo in
     * place.
     */
    override fun showSteamAchiveInfo(achiveInfo: SteamAchiveInfoEntity?) {
        achiveInfo?.let {
            this.achiveInfo = it
            steaminfo_achiev_tv.text = "(${it.achievementNum}/${it.achievementTotal})"
            steaminfo_complete_percent.text = "完成度：${it.progress}%"
            // setNewData replaces the adapter's list with this payload's achievements.
            achiveAdapter.setNewData(it.achievementList)
        } ?: let {
            steaminfo_achiev_allbtn?.setVisible(false)
        }
    }

    /**
     * A null payload leaves both charts untouched, while a null sub-list is drawn as an empty
     * chart.
     */
    override fun showChartInfo(chartData: ChartEntity?) {
        chartData?.let {
            initBarChart_time(it.timeChart ?: emptyList())
            initBarChart_price(it.priceChart ?: emptyList())
        }
    }

    /**
     * Builds the play-time bar chart: one green bar per entry, labelled on the x axis by entry
     * name, with the y axis running from 0 to 110% of the largest value.
     */
    private fun initBarChart_time(dataList: List<ChartSubEntity>) {
        LogUtil.i("initBarChart_all: ${dataList.size}")
        // Each touch clears the current highlight, and returning false lets the chart still handle
        // the drag gesture.
        steaminfo_gamechart_time.setOnTouchListener { v, event ->
            steaminfo_gamechart_time.highlightValue(null)
            false
        }
        steaminfo_gamechart_time.description.isEnabled = false
        steaminfo_gamechart_time.setTouchEnabled(true)
        steaminfo_gamechart_time.isDragEnabled = true
        steaminfo_gamechart_time.setScaleEnabled(false)
        steaminfo_gamechart_time.setDrawGridBackground(false)
        steaminfo_gamechart_time.setDrawBarShadow(false)
        steaminfo_gamechart_time.legend.isEnabled = false
        steaminfo_gamechart_time.animateY(500, Easing.EaseInCubic)

        val xAxis = steaminfo_gamechart_time.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.valueFormatter = IndexAxisValueFormatter(dataList.map { it.name })
        xAxis.textColor = Color.parseColor("#99FFFFFF")
        // Null values count as 0, and an empty list gives a maximum of 0.
        val leftYMax = dataList.map { it.value?.toFloat() ?: 0f }.maxOrNull() ?: 0f
        val yAxis = steaminfo_gamechart_time.axisLeft
        yAxis.setLabelCount(5, false)
        yAxis.setDrawGridLines(true)
        yAxis.spaceTop = 35f
        yAxis.spaceBottom = 35f
        yAxis.zeroLineColor = Color.parseColor("#0DFFFFFF")
        yAxis.zeroLineWidth = 1f
        yAxis.gridColor = Color.parseColor("#0DFFFFFF")
        yAxis.gridLineWidth = dip(0.5f).toFloat()
        yAxis.textColor = Color.parseColor("#99FFFFFF")
        yAxis.axisMinimum = 0f
        // Adds 10% headroom above the tallest bar, e.g. a maximum of 200 gives an axis top of 220.
        yAxis.axisMaximum = leftYMax * 1.1f
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Labels are truncated absolute integers, e.g. 25000 becomes "2w", 15999 becomes
                // "1w", 3500 becomes "3k" and 999 becomes "999".
                val data = Math.abs(value).toInt()
                return when {
                    data >= 10000 -> "${data / 10000}w"
                    data >= 1000 -> "${data / 1000}k"
                    else -> data.toString()
                }
            }
        }
        val yAxis_r = steaminfo_gamechart_time.axisRight
        // Only the left axis is drawn.
        yAxis_r.isEnabled = false

        val values: MutableList<BarEntry> = mutableListOf()
        // Each bar's x equals its list index, which is what IndexAxisValueFormatter uses to find
        // the matching name.
        dataList.forEachIndexed { index, data ->
            values.add(BarEntry(index.toFloat(), data.value?.toFloat() ?: 0f))
        }

        val modeDataSet = BarDataSet(values, "")
        modeDataSet.color = Color.parseColor("#41d058")
        modeDataSet.valueTextColor = Color.parseColor("#99FFFFFF")
        modeDataSet.setDrawValues(true)

        val barData = BarData(modeDataSet)
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Labels above the bars drop the fraction, e.g. 12.7 is shown as "12".
                val data = Math.abs(value).toInt()
                return data.toString()
            }
        })
        steaminfo_gamechart_time.data = barData

        //设置无数据时显示文本
        steaminfo_gamechart_time.setNoDataText("暂无数据")
        //更新
        steaminfo_gamechart_time.invalidate()
    }

    /**
     * Same setup as initBarChart_time for the price chart, except that the left axis keeps the
     * library's default label formatter.
     */
    private fun initBarChart_price(dataList: List<ChartSubEntity>) {
        LogUtil.i("initBarChart_all: ${dataList.size}")
        // As in the time chart, touches clear the highlight without consuming the event.
        steaminfo_gamechart_price.setOnTouchListener { v, event ->
            steaminfo_gamechart_price.highlightValue(null)
            false
        }
        steaminfo_gamechart_price.description.isEnabled = false
        steaminfo_gamechart_price.setTouchEnabled(true)
        steaminfo_gamechart_price.isDragEnabled = true
        steaminfo_gamechart_price.setScaleEnabled(false)
        steaminfo_gamechart_price.setDrawGridBackground(false)
        steaminfo_gamechart_price.setDrawBarShadow(false)
        steaminfo_gamechart_price.legend.isEnabled = false
        steaminfo_gamechart_price.animateY(500, Easing.EaseInCubic)

        val xAxis = steaminfo_gamechart_price.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.valueFormatter = IndexAxisValueFormatter(dataList.map { it.name })
        xAxis.textColor = Color.parseColor("#99FFFFFF")
        // Null values count as 0, and with 10% headroom a top value of 50 puts the axis maximum at
        // 55.
        val leftYMax = dataList.map { it.value?.toFloat() ?: 0f }.maxOrNull() ?: 0f
        val yAxis = steaminfo_gamechart_price.axisLeft
        yAxis.setLabelCount(5, false)
        yAxis.setDrawGridLines(true)
        yAxis.spaceTop = 35f
        yAxis.spaceBottom = 35f
        yAxis.zeroLineColor = Color.parseColor("#0DFFFFFF")
        yAxis.zeroLineWidth = 1f
        yAxis.gridColor = Color.parseColor("#0DFFFFFF")
        yAxis.gridLineWidth = dip(0.5f).toFloat()
        yAxis.textColor = Color.parseColor("#99FFFFFF")
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = leftYMax * 1.1f
        val yAxis_r = steaminfo_gamechart_price.axisRight
        yAxis_r.isEnabled = false

        val values: MutableList<BarEntry> = mutableListOf()
        // Bars are placed at their list index so they line up with the x-axis names.
        dataList.forEachIndexed { index, data ->
            values.add(BarEntry(index.toFloat(), data.value?.toFloat() ?: 0f))
        }

        val modeDataSet = BarDataSet(values, "")
        modeDataSet.color = Color.parseColor("#41d058")
        modeDataSet.setDrawValues(true)
        modeDataSet.valueTextColor = Color.parseColor("#99FFFFFF")

        val barData = BarData(modeDataSet)
        barData.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Shows the absolute value with its fraction truncated, e.g. 8.9 is shown as "8".
                val data = Math.abs(value).toInt()
                return "$data"
            }
        })
        steaminfo_gamechart_price.data = barData

        //设置无数据时显示文本
        steaminfo_gamechart_price.setNoDataText("暂无数据")
        //更新
        steaminfo_gamechart_price.invalidate()
    }
}
