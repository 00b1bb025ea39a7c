/*
 * Shows a game's message list with pull-to-refresh and load more, fetching pages through the
 * presenter and rendering its replies. onCreate reads the arguments stored by newInstance.
 * onViewCreated then builds the list, wires the button that opens TodevDialogFragment, and asks
 * for the first page if the fragment is already visible. Replies arrive in showMessage, which
 * lifts the placeholders, records the page, and replaces or appends rows. isPrepared and
 * isViewVisible together stop the first page from being requested again once a reply has come
 * back.
 */
package net.dalmefen.fragment.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.todev.TodevDialogFragment
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.refreshheader.MyRefreshHeader

//消息界面
class DLCMessageStoryFragment : BaseFragment<StoryContract.StoryView,StoryContract.StoryPresenter>(),StoryContract.StoryView {
    private val TAG = "DLCMessageStoryFragment"

    /**
     * Becomes true with the first reply in showMessage; after that, initData and
     * setUserVisibleHint stop requesting, leaving refresh and load more as the only requesters.
     */
    private var isPrepared = false
    /**
     * Tracks the last user-visibility hint; initData requests only while it is true.
     */
    private var isViewVisible = false
    override var presenter : StoryContract.StoryPresenter = StoryPresenterImpl()
    private var mGameid: String =""
    private var mGameName: String =""
    private var openerType:String =""
    /**
     * Page of the last reply that carried data; load more asks for curPage+1, so a null reply
     * leaves the next request on the same page.
     */
    private var curPage =1
    private var companyId :String? = ""

    /**
     * Both overrides forward to the default implementations in StoryContract.StoryView, named
     * explicitly through the qualified super call.
     */
    override fun RefreshResultlike(result: String, resultCode: Int) {
        super<StoryContract.StoryView>.RefreshResultlike(result, resultCode)
    }

    override fun showStory(data: storyData?, page: Int, hasMore: Boolean) {
        super<StoryContract.StoryView>.showStory(data, page, hasMore)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dlcstory,container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys match newInstance; a missing gameName, gameId or openerType falls back to "", while
        // companyId stays null when absent.
        arguments?.apply {
            mGameName = getString("gameName","")
            mGameid = getString("gameId","")
            companyId = getString("companyId")
            openerType = getString("openerType","")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecycler runs first so the list and adapter are in place before any request is sent.
        initRecycler()
        initViewClick()
        initData()
    }

    private fun initData() {
        LogUtil.d(TAG,"mGameName${mGameid}")
        // If the fragment was already visible before its view existed, setUserVisibleHint could
        // not request because view was null, so the first page is fetched here.
        if (isViewVisible&& !isPrepared){
            presenter.usreMessageList(mGameid,curPage)
        }

    }

    private fun initViewClick() {
        // Opens TodevDialogFragment for this game on the host activity; nothing happens when the
        // fragment has no activity.
        requireView().findViewById<TextView>(R.id.dlcstory_todev).onClick { activity?.apply {
            val dialogFragment = TodevDialogFragment.newInstance(mGameid)
            dialogFragment.show(supportFragmentManager,"")
        } }
    }

    private fun initRecycler() {
        requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh).apply{
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                // Refresh resets to page 1 so the reply replaces the list; the header closes after
                // 1.5 s whether or not a reply has arrived.
                curPage = 1
                presenter.usreMessageList(mGameid,curPage)
                requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishRefresh(1500)
            }
            setOnLoadmoreListener{
                // Load more requests the page after curPage; curPage itself advances only when
                // showMessage receives that page.
                requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishLoadmore(1500)
                presenter.usreMessageList(mGameid,curPage+1)
            }
        }
        // openerType "1" selects story_empty_1 as the empty view; any other value selects
        // story_empty.
        mDLCMessageAdapter.setEmptyView(if (openerType=="1") View.inflate(context,R.layout.story_empty_1,null) else View.inflate(context,R.layout.story_empty,null))
        requireView().findViewById<VeilRecyclerFrameView>(R.id.dlc_story_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mDLCMessageAdapter)
            // Ten placeholder rows stay veiled until showMessage calls unVeil.
            addVeiledItems(10)
            veil()
        }
    }

    /**
     * Built on first use in initRecycler and reused for every page.
     */
    private val mDLCMessageAdapter :DLCMessageAdapter by lazy {
        DLCMessageAdapter(ArrayList()).apply {
            this.setOnItemChildClickListener{adapter, view, position ->
            }
        }
    }
    //notify数据到前端显示demo
    override fun showMessage(it: UsreMessageBean?, page: Int, enableLoadmore: Boolean) {
        super<StoryContract.StoryView>.showMessage(it, page, enableLoadmore)
        // These view updates run for every reply, even one with null data, so the veil and the
        // refresh and load-more indicators always end.
        requireView().findViewById<RelativeLayout>(R.id.todeveloper_rl).visibility = View.VISIBLE
        requireView().findViewById<VeilRecyclerFrameView>(R.id.dlc_story_rv)?.unVeil()
        requireView().findViewById<VeilRecyclerFrameView>(R.id.dlc_story_gusee_rv)?.unVeil()
        this.isPrepared = true
        // The presenter's enableLoadmore flag decides whether load more stays available for the
        // next page.
        requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.setEnableLoadmore(enableLoadmore)
        requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishLoadmore()
        it ?.apply {
            curPage = page
            this.messageList?.apply { showNormalStory(this,page) }
        }
    }

    private fun  showNormalStory(data: MutableList<DLCMessageBean>, page: Int){
        requireView().findViewById<RelativeLayout>(R.id.dlc_story_hasstory_rl)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.dlc_story_nostory_rl)?.visibility = View.GONE
        // Page 1 replaces all rows; a reply for page 3, for example, appends its rows after those
        // of pages 1 and 2.
        when(page){
            1-> mDLCMessageAdapter?.setNewData(data)
            else->mDLCMessageAdapter?.addData(data)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requests curPage when the fragment becomes visible with its view and no reply has arrived
        // yet; before the view exists, onViewCreated makes the request. Becoming hidden clears
        // isViewVisible.
        if (userVisibleHint){
            isViewVisible = true
            if (!isPrepared && view != null) {
                presenter.usreMessageList(mGameid,curPage) }
        } else isViewVisible =false
    }

    companion object{
        @JvmStatic
        fun newInstance(gameName: String,gameId:String,openerType: String,mcompanyId :String? = ""): DLCMessageStoryFragment {
           return  DLCMessageStoryFragment().apply {
                arguments = Bundle().apply {
                    putString("gameName",gameName)
                    putString("gameId",gameId)
                    putString("companyId",mcompanyId)
                    putString("openerType",openerType)
                }
            }
        }
    }

}
