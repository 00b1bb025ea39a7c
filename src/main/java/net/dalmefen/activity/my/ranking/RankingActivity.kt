/*
 * Shows the ranking screen: a list of ranked users, the signed-in user's own row, and a button to
 * claim an award, with pull-to-refresh. It is the view side of RankingContrect: it asks the
 * presenter for the list with a state code, 0 on first open and 2 on pull-to-refresh, and the
 * presenter answers through showRank or refreshRank, showMyRank and initViewState. Requests are
 * sent only while checkToken() passes, always with LoginManager.token. Claiming an award calls
 * receiveAward; on success showReceiveAward toasts and reloads the list.
 */
package net.dalmefen.activity.my.ranking

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.activity_ranking.*
import net.dalmefen.R
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor

class RankingActivity : BaseActivity<RankingContrect.RankingView, RankingContrect.RankingPresenter>()
        , RankingContrect.RankingView {

    /**
     * Built by showRank and null until the first list arrives; refreshRank checks this to choose
     * between building an adapter and swapping data.
     */
    private var rankAdapter: RankAdapter? = null
    //刷新状态
    private var refreshstate = 0
    //分页
    private var count = 1

    override var presenter: RankingContrect.RankingPresenter = RankingPresenterImpl()

    override var topbar_menu_type = TOPBAR_MENU_TYPE_TEXT

    override fun getTopTitle(): String {
        return getString(R.string.rank_title)
    }

    override fun getTopMenuText(): String? {
        return getString(R.string.rank_rules)
    }

    /**
     * Logs the tap to both analytics channels, then opens WebActivity with the action
     * "RankingRule".
     */
    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_ranking_rule")
        sendUmengEvent("mine_ranking_all", "mine_ranking_click", "mine_ranking_rule")
        startActivity(intentFor<WebActivity>("action" to "RankingRule"))
    }

    override fun topBackAction() {
        sendUmengEvent("mine_ranking_all", "mine_ranking_click", "mine_ranking_return")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)

        initView()
        initEvent()

        // The first load sends state 0; if checkToken() fails no request goes out and the list
        // stays empty.
        if (checkToken()) {
            count = 1
            refreshstate=0
            presenter.getRankList(LoginManager.token, refreshstate)
        }
    }

    fun initView() {
        rank_refresh?.setEnableRefresh(true)
        rank_refresh?.setEnableLoadmore(false)
        rank_refresh?.setRefreshHeader(MyRefreshHeader(rank_refresh.context).apply {
            setPrimaryColors(resources.getColor(R.color.comm_bg_green))
            setLoaingColor(R.color.white)
        })
        rank_refresh?.setOnRefreshListener {
            // The refresh header is told to close after a 3000 ms delay instead of waiting for the
            // reply; the request then goes out with state 2.
            rank_refresh?.finishRefresh(3000)
            count = 1
            refreshstate = 2
            refresh()
        }
    }

    fun initEvent() {
        rank_receive_award?.onClick {
            XrEvent.addEvent("mine_ranking_ReceiveAward")
            sendUmengEvent("mine_ranking_all", "mine_ranking_click", "mine_ranking_receive")
            if (checkToken()) {
                presenter.receiveAward(LoginManager.token)
            }
        }
    }


    override fun showRank(rankList: MutableList<UserRankInfo>) {
        // Each call builds a new adapter; refreshRank replaces its data, or builds it when this has
        // not run yet.
        rankAdapter = RankAdapter(rankList,this@RankingActivity)
        rank_recycler.layoutManager = LinearLayoutManager(rank_recycler.context)
        rank_recycler.adapter = rankAdapter
    }


    /**
     * After the first load the existing adapter is kept and only its data is replaced through
     * setNewData.
     */
    override fun refreshRank(rankList: MutableList<UserRankInfo>) {
        if (rankAdapter == null) {
            showRank(rankList)
        } else {
            rankAdapter?.setNewData(rankList)
        }
    }

    override fun refresh() {
        if (checkToken()) {
            presenter.getRankList(LoginManager.token,refreshstate)
        }
    }

    /**
     * Reloads with the current refreshstate, so the list and the user's own row pick up the
     * claimed award.
     */
    override fun showReceiveAward(conetnt: String) {
        showToast(net.dalmefen.R.string.getsuccessjifen)
        refresh()

    }

    /**
     * A null nickname marks the user as unranked: the award area is hidden, rank and time show "-
     * -", and the avatar falls back to LoginManager's headPortrait. Ranked users see the award
     * area for ranks 1 to 4, so rank 4 shows it and rank 5 hides it.
     */
    override fun showMyRank(userRankInfo: UserRankInfo) {
        if(userRankInfo.nickname != null){
            //显示领取奖励的按钮
            if(userRankInfo.rank in 1..4){
                rank_receive_award_rl?.visibility= View.VISIBLE
            }else{
                rank_receive_award_rl?.visibility= View.GONE
            }

            // Same padding as the adapter rows: rank 4 shows "04"; rank must be non-null here
            // because of the !! check.
            if(userRankInfo.rank!! < 10){
                item_rank_rank_tv?.text="0"+userRankInfo.rank
            }else{
                item_rank_rank_tv?.text=""+userRankInfo.rank
            }
            // Both states use the same background image; only the label tells claimed from
            // unclaimed.
            if(userRankInfo.isAccept == 1){
                rank_receive_award?.background = resources.getDrawable(R.mipmap.code_cofirm)
                rank_receive_award?.text = getString(R.string.getaward)
            }else{
                rank_receive_award?.background = resources.getDrawable(R.mipmap.code_cofirm)
                rank_receive_award?.text = getString(R.string.togetaward)
            }
            // Glide is given the application context, so the load is not tied to this activity's
            // lifecycle.
            MyApplication._context?.let { Glide.with(it).load(userRankInfo.headPortrait).apply(RequestOptions.circleCropTransform()).into(item_rank_head_iv) }
            item_rank_time_tv?.text=userRankInfo.duration
        }else{
            rank_receive_award_rl?.visibility = View.GONE
            item_rank_rank_tv?.text="- -"
            MyApplication._context?.let { Glide.with(it).load(LoginManager?.headPortrait).apply(RequestOptions.circleCropTransform()).into(item_rank_head_iv) }
            item_rank_time_tv?.text="- -"
        }

    }

    /**
     * Shows the award area only when isAccept equals 1; every other value hides it.
     */
    override fun ReceiveAwardState(isAccept: Int) {
        if(isAccept == 1){
            rank_receive_award_rl?.visibility= View.VISIBLE
        }else{
            rank_receive_award_rl?.visibility= View.GONE
        }
    }

    /**
     * The two branches touch different views: the content branch leaves rank_my_rl and the award
     * area as they were, and the empty branch leaves rank_refresh as it was.
     */
    override fun initViewState(hasContent: Boolean) {
        if(hasContent){
            rank_refresh?.visibility = View.VISIBLE
            rank_nothing?.visibility = View.GONE
            rank_recycler?.visibility = View.VISIBLE

        }else{
            rank_nothing?.visibility = View.VISIBLE
            rank_my_rl?.visibility = View.VISIBLE
            rank_recycler?.visibility = View.GONE
            rank_receive_award_rl?.visibility = View.GONE
        }
    }
}
