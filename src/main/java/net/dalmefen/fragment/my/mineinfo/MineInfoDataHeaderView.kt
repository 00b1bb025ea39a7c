/*
 * A FrameLayout header for an info screen that inflates its layout and then, in a posted block,
 * wires a search box, a horizontal platform tab strip and a paging platform content list. Both
 * lists read the same PlatInfoEntity objects, so account data written into platList shows up in
 * both. Tapping a tab and snapping a content page both end in changePlat, which resets the sort
 * checkboxes, swaps the Steam and default sections by the selected entry's pid and reports the pid
 * to headListener. The flags isShowList, isMineGame and isSelectSteam are combined in
 * headShowChange to decide which sort row shows. Callers push data in through setPlatData,
 * setHonAccountData and setSteamAccountData, and user actions go out through headListener.
 */
package net.dalmefen.fragment.my.mineinfo

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_mine_info_data_header.view.*

import net.dalmefen.R
import net.dalmefen.activity.mykeyboard.MyKeyBoardActivity
import net.dalmefen.activity.steaminfo.SteamInfoActivity
import net.dalmefen.activity.steaminfo.SteamPrivacySetActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.KeyboardUtils
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.checkChange
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.startWebActivity

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

/**
 * isFromMine decides whether the game/evaluation group, task bar and platform settings entry are
 * shown and whether group changes are reported; comId only seeds companyId.
 */
class MineInfoDataHeaderView(
    context: Context,
    val isFromMine: Boolean,
    val comId: String,
    val headListener: MinInfoDataHeaderListener
) : FrameLayout(context) {
    private val TAG = "MineInfoDataHeaderView"

    /**
     * Refilled in place by setPlatData; addAll copies references, so setting honAccount or
     * steamAccount on an element here changes the same object the adapters hold.
     */
    private val platList: MutableList<PlatInfoEntity> = mutableListOf()
    private val platAdapter = PlatAdapter(platList)

    private val platContentAdapter = PlatContentAdapter(platList, isFromMine)
    private val snapHelper = PagerSnapHelper()

    /**
     * List or grid mode, flipped by the show-type checkbox; sort callbacks and sort rows only
     * apply in list mode.
     */
    private var isShowList = true
    /**
     * True for the game group and false for the evaluation group; only changed when isFromMine.
     */
    private var isMineGame = true
    /**
     * Set by changePlat from the selected pid: true for "1", false for "0", unchanged for any
     * other pid.
     */
    private var isSelectSteam = false

    /**
     * Read when a Steam item is clicked, so a later setCompanyId affects every following launch.
     */
    private var companyId : String = comId

    init {
        LayoutInflater.from(context).inflate(R.layout.item_mine_info_data_header, this, true)
        // All view wiring runs in a posted block after the constructor returns, so listeners are
        // not active during construction.
        this.post {
            mine_cloudname.text = LoginManager.getMarketCloudName()
            mine_info_data_header_search_tv.onClick {
                showSearch()
            }
            // Returning false leaves the action to the editor's default handling; the trimmed
            // keyword is forwarded even when empty.
            mine_info_data_header_search_et.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = mine_info_data_header_search_et.text.toString().trim()
                    headListener.onStartSearch(keyword)
                }
                false
            }
            mine_info_data_header_search_et.imeOptions = EditorInfo.IME_ACTION_SEARCH
            mine_info_data_header_search_clear.onClick {
                hideSearch()
            }
            mine_task.onClick {
                this.context.startActivity<ScoreActivity>()
            }

            rv_mine_info_data_plat_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rv_mine_info_data_plat_rv.adapter = platAdapter
            // A tab tap marks the tab, jumps the content list to the same index without animation,
            // then applies the platform change.
            platAdapter.setOnItemClickListener { adapter, view, position ->
                platAdapter.setSelectPositionValue(position)
                rv_mine_info_data_plat_contentrv.scrollToPosition(position)
                changePlat()
            }

            platContentAdapter.setOnItemChildClickListener { adapter, view, position ->
                val data = platContentAdapter.getItem(position) as PlatInfoEntity
                when (view.id) {
                    R.id.item_mine_info_plat_hon_bindbtn -> {
                        headListener.checkLoginState()
                    }
                    R.id.item_mine_info_plat_other_loginbtn -> {
                        headListener.startConnect(data.account)
                    }
                    R.id.item_mine_info_plat_other_bindbtn, R.id.item_mine_info_plat_steam_bindbtn -> {
                        // Binding needs a non-blank token; otherwise the listener is asked to
                        // check login instead of opening the page.
                        if (!LoginManager.getToken().isNullOrBlank()) {
                            startWebActivity("${Apis.getHwUrlNew("bindaccount")}?navigation=0&pid=${data.platForm?.pid}&platname=${data.platForm?.name}&fromapp=1", context)
                        } else {
                            headListener.checkLoginState()
                        }
                    }
                    R.id.item_mine_info_plat_steam_checkbtn -> {
                        // accountid is sent empty when the entry has no accounts.
                        startWebActivity("${Apis.getHwUrlNew("bindaccount")}?navigation=0&pid=${data.platForm?.pid}&platname=${data.platForm?.name}&accountid=${data.account?.firstOrNull()?.id ?: ""}&fromapp=1", context)
                    }
                    R.id.item_mine_info_plat_steam_datall -> {
                        val steamAccount = data.steamAccount
                        // Does nothing until setSteamAccountData has supplied an account for this
                        // entry.
                        if (steamAccount != null) {
                            val params = arrayOf(Pair("steaminfo", steamAccount), Pair("companyId", companyId))
                            context.startActivity<SteamInfoActivity>(*params)
                        }
                    }
                    R.id.item_mine_info_plat_steam_device_add, R.id.mine_info_plat_hon_devicell_add -> {
                        context.startActivity<MyKeyBoardActivity>()
                    }
                    R.id.item_mine_info_plat_steam_opentip -> {
                        context.startActivity<SteamPrivacySetActivity>(Pair("companyId", companyId))
                    }
                    else -> {

                    }
                }
            }
            rv_mine_info_data_plat_contentrv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rv_mine_info_data_plat_contentrv.adapter = platContentAdapter
            snapHelper.attachToRecyclerView(rv_mine_info_data_plat_contentrv)

            rv_mine_info_data_plat_contentrv.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // onScrolled fires during a swipe too, so the tab can follow whichever page is
                    // nearest the snap point before the swipe settles.
                    val view = snapHelper.findSnapView(recyclerView.layoutManager)
                    if (view != null) {
                        // -1 stands for a missing layout manager and skips the update.
                        val currentPos = recyclerView.layoutManager?.getPosition(view) ?: -1
                        if (currentPos != -1) {
                            // The tab selection and its highlight follow the snapped page whenever
                            // it differs from the selected entry, and the content filters are
                            // updated.
                            if (platAdapter.selectPosition != currentPos) {
                                platAdapter.setSelectPositionValue(currentPos)
                                changePlat()
                            }
                        }
                    }
                }
            })

            // Codes 0, 1 and 2 are reported only for a checked box in list mode with the game
            // group; unchecking produces no callback.
            mine_info_data_header_sort_alltime.onCheckedChange { compoundButton, isSelect ->
                if (isSelect && isShowList && isMineGame) {
                    headListener.onSortTypeChanged(0)
                }
            }
            mine_info_data_header_sort_achievement.onCheckedChange { compoundButton, isSelect ->
                if (isSelect && isShowList && isMineGame) {
                    headListener.onSortTypeChanged(1)
                }
            }
            mine_info_data_header_sort_twoweek.onCheckedChange { compoundButton, isSelect ->
                if (isSelect && isShowList && isMineGame) {
                    headListener.onSortTypeChanged(2)
                }
            }
            // The mode flag is set before headShowChange so the sort rows follow the new mode
            // before the listener is told.
            mine_info_data_header_showtype_ck.onCheckedChange { compoundButton, isSelect ->
                if (isSelect) {
                    mine_info_data_header_showtype_ck.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@MineInfoDataHeaderView.context, R.mipmap.icon_grid), null)
                    mine_info_data_header_showtype_ck.text = "网格"
                    isShowList = false
                    headShowChange()
                    headListener.onSwitchGrid()
                } else {
                    mine_info_data_header_showtype_ck.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@MineInfoDataHeaderView.context, R.mipmap.icon_item), null)
                    mine_info_data_header_showtype_ck.text = "列表"
                    isShowList = true
                    headShowChange()
                    headListener.onSwitchList()
                }
            }

            // Outside the mine view the group buttons are hidden and their changes ignored.
            mine_info_data_header_rg.checkChange { checkedId ->
                if (!isFromMine) {
                    return@checkChange
                }
                when (checkedId) {
                    R.id.mine_info_data_header_game_rb -> {
                        isMineGame = true
                        headShowChange()
                        headListener.onGameGroupChanged(true)
                    }
                    R.id.mine_info_data_header_evatag_rb -> {
                        isMineGame = false
                        headShowChange()
                        headListener.onGameGroupChanged(false)
                    }
                }
            }

            // Initial visibility for the default platform; changePlat repeats the same rules for
            // pid "0".
            mine_info_data_header_rg.setVisible(isFromMine)
            mine_info_data_header_tagame.setVisible(!isFromMine)
            mine_task_bar.setVisible(isFromMine)
            ll_mine_info_data_header_platsetting.setVisible(isFromMine)
            ll_mine_info_data_header_platsetting.onClick {
                context.startActivity<GamePlatManagerActivity>()
            }
            mine_cloudmanagerll.onClick {
                this.headListener.onCloudSettingClicked()
            }
        }
    }

    private fun headShowChange() {
        // Example: list mode, no Steam, evaluation group gives a hidden game sort row and a
        // visible evaluation sort row; with Steam selected, the game sort row shows in list mode
        // whatever the group.
        mine_info_data_header_mygame_sortll.setVisible(isShowList && (!isSelectSteam && isMineGame || isSelectSteam))
        mine_info_data_header_myevlate_sortll.setVisible(isShowList && !isSelectSteam && !isMineGame)
    }

    /**
     * Clearing the three sort boxes runs their check listeners with isSelect false, so no sort
     * change is sent from here.
     */
    private fun changePlat() {
        mine_info_data_header_sort_alltime.isChecked = false
        mine_info_data_header_sort_achievement.isChecked = false
        mine_info_data_header_sort_twoweek.isChecked = false

        // A null platform or pid counts as "0", the default section.
        val pid = platAdapter.getData()[platAdapter.selectPosition].platForm?.pid ?: "0"
        when(pid) {
            "0" -> {
                isSelectSteam = false
                mine_info_data_header_rg.setVisible(isFromMine)
                mine_info_data_header_tagame.setVisible(!isFromMine)
                mine_info_data_header_steamgame.setVisible(false)
            }
            "1" -> {
                isSelectSteam = true
                mine_info_data_header_rg.setVisible(false)
                mine_info_data_header_tagame.setVisible(false)
                mine_info_data_header_steamgame.setVisible(true)
            }
            else -> {

            }
        }
        headShowChange()

        // Same lookup as above; the selection has not changed in between.
        val changePid = platAdapter.getData()[platAdapter.selectPosition].platForm?.pid ?: "0"
        this.headListener.onPlatChanged(changePid)

    }

    /**
     * The adapters get the caller's list, while platList keeps its own copy of the same element
     * references.
     */
    fun setPlatData(platInfoEntities : MutableList<PlatInfoEntity>) {
        LogUtil.i(TAG, "setPlatData ${platInfoEntities.size}")
        platList.clear()
        platList.addAll(platInfoEntities)
        platAdapter.setNewData(platInfoEntities)
        platContentAdapter.setNewData(platInfoEntities)
        // Keeps the selection in range when the data shrinks, e.g. position 3 with two entries
        // resets to 0; an empty list also gives 0. changePlat is not called here.
        if (platAdapter.selectPosition > platAdapter.getData().size - 1) {
            platAdapter.selectPosition = 0
        }
    }

    private fun hideSearch() {
        mine_info_data_header_search_et.setText("")
        mine_info_data_header_search_et.visibility = View.GONE
        mine_info_data_header_search_clear.visibility = View.GONE
        // Requires the view to be created with an Activity context, as the cast shows.
        KeyboardUtils.hideSoftInput(mine_info_data_header_search_et, this.context as Activity)
        this.headListener.onHideSearch()
    }

    private fun showSearch() {
        mine_info_data_header_search_et.setText("")
        mine_info_data_header_search_et.visibility = View.VISIBLE
        mine_info_data_header_search_clear.visibility = View.VISIBLE
        KeyboardUtils.showSoftInput(mine_info_data_header_search_et, this.context as Activity)
    }

    /**
     * Writes to the first entry whatever its pid, then refreshes every content page.
     */
    fun setHonAccountData(account: HonAccountEntity?) {
        if (platList.isNotEmpty()) {
            platList[0].honAccount = account
        }
        platContentAdapter.notifyDataSetChanged()
        // Re-applies the platform state only when the default platform is selected, so the
        // sections match the new account.
        if (platAdapter.getData().getOrNull(platAdapter.selectPosition)?.platForm?.pid == "0") {
            changePlat()
        }
    }

    fun setSteamAccountData(account: SteamAccountEntity?) {
        // A null pid or platform does not match; only the first "1" entry receives the account.
        val steams = platList.filter { it.platForm?.pid?.equals("1") ?: false }
        if (steams.isNotEmpty()) {
            steams[0].steamAccount = account
        }
        // Only content position 1 is refreshed, whichever index the Steam entry has.
        platContentAdapter.notifyItemChanged(1)
        if (platAdapter.getData().getOrNull(platAdapter.selectPosition)?.platForm?.pid == "1") {
            changePlat()
        }
    }

    fun setMyEvaCount(count : Int) {
        // Shows the count with a fixed suffix, e.g. 5 becomes "5款".
        mine_info_data_header_myevlate_count_tv.text = "${count}款"
    }

    fun setCompanyId(companyId: String) {
        this.companyId = companyId
    }
}
