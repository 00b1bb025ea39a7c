/*
 * Shows a game's topic list, sorted by heat or by newest, with paging, and switches to an
 * empty-state layout with a recommended list when the presenter calls showRecommendTag. The host
 * passes the game name in through getFragmentData. The first time the page becomes visible, it
 * asks the presenter for page 1. Every later request goes through presenter.listTopicGameInfo with
 * the stored game name, sort mode, page number and a page size of 15. The presenter answers
 * through setTotalPage, showTag and showRecommendTag. Taps on a topic or on the create entry open
 * web pages built from Apis.getSQUrlNew.
 */
package net.dalmefen.fragment.hottag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_hottag.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.setTextColorResource

class HotTagFragment : BaseFragment<HotTagContract.HotTagView, HotTagContract.HotTagPresenter>(), HotTagContract.HotTagView {
    override var presenter: HotTagContract.HotTagPresenter = HotTagPresenterImpl()
    private var mHotTagAdapter: HotTagContract.HotTagAdapter? = null
    private var mGuessTagAdapter: HotTagContract.HotTagAdapter? = null
    private var mGameName: String = ""
    private var TAG: String = "StoryFragment"
    /**
     * Page number, starting at 1 and shared by refresh, load more and the two sort buttons; it is
     * sent as a string, and showTag replaces rather than appends only when that string is "1".
     */
    private var count: Int = 1
    private var mType: String = "2" // 1为热度  2为最新
    private var pageSize: String = "15"
    /**
     * Starts at 0, so load more makes no request until setTotalPage has stored a positive value.
     */
    private var totalpage: Int = 0
    /**
     * Makes sure initData runs only once, on the first time the page becomes visible, even if the
     * visibility hint is set again later.
     */
    private var isload = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hottag, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isload) {
            isload = true
            initData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initOnViewClick()
    }

    fun realNameAuth() {
        //动态需要实名认证的情况
        if (LoginManager.needCheckVerified != 0 && LoginManager.isAuth() != "0") {
            context?.let { ctx ->
                ctx.realNameVerify("game",
                    {
                        //点击关闭按钮或取消进行的操作

                    },
                    {
                        //认证后进行的操作
                        (Apis.getSQUrlNew("dynamicRelease") + "&title=").startWebActivity(ctx)
                    })
                {
                    //点击认证进行的操作
                    (Apis.getSQUrlNew("dynamicRelease") + "&title=").startWebActivity(ctx)
                }
            }
        } else {
            context?.let {
                (Apis.getSQUrlNew("dynamicRelease") + "&title=").startWebActivity(it)
            }
        }
    }

    private fun initOnViewClick() {
        hottag_notagsendrl.onClick {
            XrEvent.addEvent("Fun_gamedetail_topic_create")
            //登录状态拦截
            if (checkToken()) {
                realNameAuth()
            }
        }
        hottag_hot.onClick {
            // Switching sort mode resets to page 1, so the result replaces the list; the green
            // colour marks the active tab.
            mType = "1"
            count = 1
            hottag_new.setTextColorResource(R.color.black_666)
            hottag_hot.setTextColorResource(R.color.green_0fd243)
            presenter?.listTopicGameInfo(mGameName, mType, count.toString(), pageSize)
        }
        hottag_new.onClick {
            mType = "2"
            count = 1
            hottag_new.setTextColorResource(R.color.green_0fd243)
            hottag_hot.setTextColorResource(R.color.black_666)
            presenter?.listTopicGameInfo(mGameName, mType, count.toString(), pageSize)
        }
    }

    private fun initRecycler() {
        hottag_refresh.setEnableRefresh(true)
        hottag_refresh.setEnableLoadmore(true)
        hottag_refresh.setRefreshFooter(ClassicsFooter(hottag_refresh.context))
        hottag_refresh.setRefreshHeader(MyRefreshHeader(hottag_refresh.context))

        hottag_refresh.setOnRefreshListener {
            // A pull to refresh always restarts at page 1. finishRefresh(1500) ends the animation
            // after a fixed delay rather than when the data arrives.
            count = 1
            presenter?.listTopicGameInfo(mGameName, mType, count.toString(), pageSize)
            hottag_refresh?.finishRefresh(1500)
        }

        hottag_refresh.setOnLoadmoreListener {
            hottag_refresh?.finishLoadmore(1500)
            // count is raised before the check. With totalpage 3, two pulls ask for pages 2 and 3;
            // the third makes count 4 and sends nothing, and further pulls keep raising count
            // without a request.
            count++
            LogUtil.d(TAG, "count" + count + "------totalpage" + totalpage)
            if (count <= totalpage) {
                presenter?.listTopicGameInfo(mGameName, mType, count.toString(), pageSize)
            }
        }

        mHotTagAdapter = HotTagContract.HotTagAdapter(ArrayList())
        mHotTagAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_hottag_root) {
                XrEvent.addEvent("Fun_gamedetail_topic_clickjump")
                // The item's title is appended directly after "&title=" to form the topic page
                // address.
                val item = adapter.data[position] as HotTagEntity
                LogUtil.d(TAG, Apis.getSQUrlNew("topicInfo"))
                LogUtil.d(TAG, Apis.getSQUrlNew("topicInfo") + "&title=" + item.title)
                context?.let {
                    (Apis.getSQUrlNew("topicInfo") + "&title=" + item.title).startWebActivity(it)
                }
            }
        }
        mGuessTagAdapter = HotTagContract.HotTagAdapter(ArrayList())
        // Works the same as the hot-list handler, except that no event is logged.
        mGuessTagAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_hottag_root) {
                val item = adapter.data[position] as HotTagEntity
                LogUtil.d(TAG, Apis.getSQUrlNew("topicInfo"))
                LogUtil.d(TAG, Apis.getSQUrlNew("topicInfo") + "&title=" + item.title)
                context?.let {
                    (Apis.getSQUrlNew("topicInfo") + "&title=" + item.title).startWebActivity(it)
                }
            }
        }

        // Both lists use a vertical linear layout, each with its own adapter.
        hottag_rv?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mHotTagAdapter
        }
        hottag_gusee_rv?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mGuessTagAdapter
        }

    }

    private fun initData() {
        LogUtil.d(TAG, "mGameName" + mGameName)
        presenter?.listTopicGameInfo(mGameName, mType, count.toString(), pageSize)
    }

    companion object {
        @JvmStatic
        fun newInstance() = HotTagFragment()
    }

    /**
     * Only stores the name; it has to be called before the page first becomes visible, because
     * initData reads it and nothing here fetches again when it changes.
     */
    fun getFragmentData(gameName: String) {
        this.mGameName = gameName
    }

    /**
     * A total page value that is not a plain integer is treated as 0.
     */
    override fun setTotalPage(it: String) {
        totalpage = it.toIntOrNull() ?: 0
    }

    /**
     * Shows the list layout and hides the empty state. Page "1" replaces the adapter's data; any
     * other page string appends to it.
     */
    override fun showTag(data: List<HotTagEntity>, count: String) {
        hottag_hasdata.let {
            it.visibility = View.VISIBLE
        }

        hottag_nodata.let {
            it.visibility = View.GONE
        }
        if (count == "1") {
            mHotTagAdapter?.setNewData(data)
        } else if (count != "1") {
            mHotTagAdapter?.addData(data)
        } else {
            mHotTagAdapter?.setNewData(data)
        }
    }

    /**
     * Switches to the empty-state layout. The create entry and the user's round avatar are shown
     * only when the login token is not blank. The guess list follows the same rule as showTag:
     * replace on page "1", otherwise append.
     */
    override fun showRecommendTag(data: List<HotTagEntity>, count: String) {
        hottag_hasdata.let {
            it.visibility = View.GONE
        }
        hottag_nodata.let {
            it.visibility = View.VISIBLE
        }
        if (!LoginManager.token.isBlank()) {
            hottag_notagsendrl.let {
                it.visibility = View.VISIBLE
            }
            context?.let {
                hoytag_notag_heard.let { heard ->
                    heard.showImageCircle(it, LoginManager.headPortrait)
                }
            }
        } else {
            hottag_notagsendrl.let {
                it.visibility = View.GONE
            }
        }
        if (count == "1") {
            mGuessTagAdapter?.setNewData(data)
        } else if (count != "1") {
            mGuessTagAdapter?.addData(data)
        } else {
            mGuessTagAdapter?.setNewData(data)
        }
    }
}
