/*
 * Shows one author's fans as a list that loads in pages and lets the user change their follow
 * status from each row. The host passes in a type and an author id through setFocusData, which
 * starts a load. Refresh, resume and login start page 1 again, and load-more asks for later pages.
 * The presenter answers through refreshNews, addNews, setTotalPage and updatefocus, and all of
 * these share count, totalpage and refreshstate. initView must run before initEvent, because the
 * click listener attaches to the adapter that initView creates.
 */
package net.dalmefen.fragment.focusfansfans

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.focusfans.UpdataAttentionSheet
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.focusfansfocus.UserAttentionsBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.internals.AnkoInternals

class FansffFragment : BaseFragment<FanffContract.FanffView, FanffContract.FanffPresenter>(), FanffContract.FanffView {


    /**
     * Stays null until initView runs, and every use goes through ?. so calls made before that do
     * nothing.
     */
    private var mFansffAdapter: FansffAdapter? = null
    /**
     * Sent to the presenter as mState: 0 for page-1 loads (refresh, resume, login) and 1 for
     * load-more.
     */
    private var refreshstate: Int = 0
    /**
     * Set only by setTotalPage. While it stays 0, load-more never asks for a page.
     */
    private var totalpage:Int = 0
    override var presenter: FanffContract.FanffPresenter = FanffPresenterImpl()
    /**
     * Current 1-based page number.
     */
    private var count = 1
    private var pageSize = "10"
    /**
     * fromtype and authorId stay empty until setFocusData runs, so a load from onResume before
     * that sends empty strings.
     */
    private var fromtype: String = ""
    private var authorId = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_focus, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initEvent needs the adapter that initView creates.
        initView()
        initEvent()
    }



    private fun initEvent() {

        mFansffAdapter?.setOnItemChildClickListener { adapter, view, i ->
            val bean = adapter?.data?.get(i) as UserAttentionsBean
            when (view.id) {
                R.id.item_focusfans_root -> {
                    // Opens the profile, sending companyid as "authorid" together with the
                    // nickname.
                    startActivity(AnkoInternals.createIntent(requireActivity(), VedioPersonCenterActivity::class.java,
                        arrayOf("authorid" to bean.companyid, "autherName" to bean.nickname)))
                }
                R.id.item_focusfans_status -> {
                    if(checkToken()) {
                        // Statuses "1" and "3" open a confirmation sheet and send "0" only on
                        // confirm. Statuses "2" and "4" send "1" at once. Any other value does
                        // nothing.
                        when (bean.mutualAttention) {
                            "1" -> {
                                XrEvent.addEvent("mine_FansText_ReplyConcern")
                                val attentionSheetDialog = UpdataAttentionSheet.newInstance()
                                attentionSheetDialog?.setUpdateAttentionListener(object : UpdateAttentionListener {
                                    override fun updateAttention() {
                                        // The call also carries the status held before the change,
                                        // along with fromtype.
                                        presenter?.updateAuthorAttention("0", LoginManager.token, bean.companyid ?: "", bean.mutualAttention ?: "", i, fromtype)
                                    }
                                })
                                attentionSheetDialog?.show(childFragmentManager, "")
                            }
                            "3" -> {
                                val attentionSheetDialog = UpdataAttentionSheet.newInstance()
                                attentionSheetDialog?.setUpdateAttentionListener(object : UpdateAttentionListener {
                                    override fun updateAttention() {
                                        presenter?.updateAuthorAttention("0", LoginManager.token, bean.companyid ?: "", bean.mutualAttention ?: "", i, fromtype)
                                    }
                                })
                                attentionSheetDialog?.show(childFragmentManager, "")
                                XrEvent.addEvent("FansText_mutual")
                            }
                            "2" -> {
                                presenter?.updateAuthorAttention("1", LoginManager.token, bean.companyid ?: "", bean.mutualAttention ?: "", i, fromtype)
                                XrEvent.addEvent("author_FansText_Attention")
                            }
                            "4" -> presenter?.updateAuthorAttention("1", LoginManager.token, bean.companyid ?: "", bean.mutualAttention ?: "", i, fromtype)
                        }
                    }
                }
            }
        }
    }

    //初始化接口
    private fun initInterface(page: String, pageSize: String, mState: Int) {
        presenter.getUserFans(fromtype, LoginManager.token, authorId, page, pageSize, mState)
    }

    private fun initView() {
        // Hides the search bar, which this list does not use.
        view?.findViewById<RelativeLayout>(R.id.focusfans_search_layout)?.visibility = View.GONE
        view?.findViewById<SmartRefreshLayout>(R.id.focus_refresh)?.apply {
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {//刷新
                // Closes the header after 2000 ms, whether or not the request has finished.
                this.finishRefresh(2000)
                count = 1
                refreshstate = 0
                initInterface(1.toString(), pageSize, refreshstate)
            }
            setRefreshFooter(ClassicsFooter(context))
            setOnLoadmoreListener { //加载更多
                this.finishLoadmore(2000)
                // The page number grows only when a further page exists. With totalpage 3, pulls
                // request pages 2 and 3, and a third pull sends nothing. A refresh resets it
                // to 1.
                refreshstate = 1
                if(count < totalpage) {
                    count++
                    initInterface(count.toString(), pageSize, refreshstate)
                }
            }
        }
        // Starts empty; refreshNews and addNews fill it.
        mFansffAdapter =
                FansffAdapter(ArrayList())
        // The shared empty view gets fan-specific title and content text.
        mFansffAdapter?.setEmptyView(View.inflate(activity, R.layout.view_empty_focus_search, null))
        val emptyView = mFansffAdapter?.emptyView
        emptyView?.findViewById<TextView>(R.id.focusfans_empty_title)?.text = resources.getString(R.string.fans_focus_fans_title)
        emptyView?.findViewById<TextView>(R.id.focusfans_empty_content)?.text = resources.getString(R.string.fans_focus_fans_content)

        view!!.findViewById<RecyclerView>(R.id.focus_recycler).apply {
            layoutManager = LinearLayoutManager(MyApplication.get_context())
            adapter = mFansffAdapter
        }
    }

    /**
     * Unlike refresh, this keeps the current count and refreshstate instead of setting them back
     * to page 1.
     */
    fun setFocusData(mType: String, mAuthorId: String){
        fromtype = mType
        authorId = mAuthorId
        initInterface(count.toString(),pageSize,refreshstate)
    }

    override fun refreshNews(listUserAttentionsBean: MutableList<UserAttentionsBean>) {
        // from is set before the data so the rows are bound with the current type.
        mFansffAdapter?.from = fromtype
        // Replaces the whole list; addNews below appends instead.
        mFansffAdapter?.setNewData(listUserAttentionsBean)
    }

    override fun addNews(listUserAttentionsBean: MutableList<UserAttentionsBean>) {
        mFansffAdapter?.from = fromtype
        mFansffAdapter?.addData(listUserAttentionsBean)

    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }

    override fun updatefocus(attentionStatus: String, position: Int) {
        (activity as FocusFansActivity).initData()
        mFansffAdapter?.from = fromtype
        // Updates only this row's status and redraws it, without reloading the list. position must
        // still match the row that was tapped.
        mFansffAdapter?.data?.get(position)?.mutualAttention = attentionStatus
        mFansffAdapter?.notifyItemChanged(position)
        // Broadcasts the change so that other listeners can refresh their fan state.
        EventManager.sendEvent(Event(EventType.EVENT_UPDATEFANSSTATE))
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Only EVENT_LOGINED is handled; it reloads page 1 with the new token.
        when(event.eventType){
            EventType.EVENT_LOGINED ->{
                count = 1
                refreshstate = 0
                initInterface(1.toString(), pageSize, refreshstate)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts again from page 1, so pages loaded earlier are replaced.
        count = 1
        refreshstate = 0
        initInterface(1.toString(), pageSize, refreshstate)
    }

    companion object {
        @JvmStatic
        fun newInstance() = FansffFragment()
    }
}
