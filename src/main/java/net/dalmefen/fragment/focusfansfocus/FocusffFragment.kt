/*
 * Shows a paged list of user attention entries from a presenter, with a search mode that swaps a
 * second adapter into the same RecyclerView. The main list is requested through getFensAttention
 * and searches through getUserAttention. Results come back through the view callbacks, which
 * replace or append adapter data and store each list's total page count. Each list keeps its own
 * page counter, total page count and refresh state, and isSearch decides which set
 * pull-to-refresh, load-more and updatefocus use. The host supplies type and authorId through
 * setFocusData, and onViewCreated must run initView before initEvent so the adapters exist when
 * listeners attach.
 */
package net.dalmefen.fragment.focusfansfocus

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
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
import net.dalmefen.fragment.focusfansfans.UpdateAttentionListener
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.support.v4.startActivity

class FocusffFragment: BaseFragment<FocusffContract.FocusffView, FocusffContract.FocusffPresenter>(), FocusffContract.FocusffView {
    override var presenter: FocusffContract.FocusffPresenter = FocusffPresenterImpl()
    /**
     * One-based page number of the main list, reset to 1 on every refresh, resume and matching
     * event.
     */
    private var count: Int = 1
    /**
     * Kept as a string because it is passed unchanged as the page size of both presenter requests.
     */
    private  var pageSize: String = "10"
    /**
     * Set only through setTotalPage. It stays 0 until the presenter reports a value, and while it
     * is 0 the load-more guard sends no request.
     */
    private var totalpage:Int = 0
    /**
     * Sent with every request, set on both adapters' from field, and read by showView to decide
     * whether the search bar can appear.
     */
    private var type:String = ""
    private var authorId:String = ""
    /**
     * Passed to the presenter with each main-list request: 0 for a first-page reload, 1 for a
     * load-more page.
     */
    private var refreshstate:Int = 0

    var mFocusffAdapter: FocusffAdapter?= null

    /**
     * Second adapter for search results. It shares the RecyclerView with mFocusffAdapter, and only
     * one of the two is attached at a time.
     */
    var searchAdapter: FocusffAdapter?= null
    private var searchcount: Int = 1
    private var searchtotalpage:Int = 0
    private var searchrefreshstate:Int = 0
    /**
     * True from an IME search action until the search text becomes blank. It picks which adapter
     * and counters refresh, load-more and updatefocus use.
     */
    private var isSearch: Boolean = false

    companion object {

        /**
         * Takes no arguments. type and authorId stay empty until setFocusData is called.
         */
        @JvmStatic
        fun newInstance(): FocusffFragment {
            val fragment = FocusffFragment()
            return fragment
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_focus, container, false)
    }

    /**
     * initView creates the adapters that initEvent attaches click listeners to. If the order were
     * swapped, the ?. calls would find null adapters and attach nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }


    private fun initEvent() {
        mFocusffAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter?.data?.get(position) as UserAttentionsBean
            when (view.id) {

                R.id.item_focusfans_root ->{
                    startActivity<VedioPersonCenterActivity>(

                        "authorid" to item.authorid,
                        "autherName" to item.nickname
                    )

                }

                // Any mutualAttention value other than "1", "2" or "3", including "0" and null,
                // matches no branch, so the tap sends nothing.
                R.id.item_focusfans_status -> {
//                    0-无关系（可关注） 1-粉丝（可回关） 2-关注 （已关注） 3-互相关注（互相关注）
                    if (checkToken()) {
                        when(item.mutualAttention){
                            //粉丝
                            "1"->{
                                // For a fan, the "0" request is not sent on tap. It goes out only
                                // from the sheet's updateAttention callback, after the user
                                // confirms.
                                val sheet = UpdataAttentionSheet.newInstance()
                                sheet.setUpdateAttentionListener(object :
                                    UpdateAttentionListener {
                                    override fun updateAttention() {
                                        presenter.updateAuthorAttention(
                                            "0",
                                            LoginManager.token,
                                            item.authorid ?: "",
                                            item.mutualAttention ?: "",
                                             position
                                        )
                                    }
                                })
                                val fragmentManager = childFragmentManager
                                // The sheet is hosted by this fragment's childFragmentManager with
                                // an empty tag.
                                sheet.show(fragmentManager, "")
                            }
                            "2"->{
                                val position = position
//                                封装提交参数
                                presenter.updateAuthorAttention(
                                    "1",
                                    LoginManager.token,
                                    item.authorid ?: "",
                                    item.mutualAttention ?: "",
                                    position
                                )
                                // Recorded right after the request is issued, before the presenter
                                // reports any result.
                                XrEvent.addEvent("AttentionText_Attention")
                            }
                            "3"->{
                                XrEvent.addEvent("AttentionText_mutual")
//                                    (互相关注)
                                val sheet = UpdataAttentionSheet.newInstance()
                                sheet.setUpdateAttentionListener(object :
                                    UpdateAttentionListener {
                                    override fun updateAttention() {
                                        presenter.updateAuthorAttention(
                                            "0",
                                            LoginManager.token,
                                            item.authorid ?: "",
                                            item.mutualAttention ?: "",
                                            position
                                        )
                                    }
                                })
                                val fragmentManager = childFragmentManager
                                sheet.show(fragmentManager, "")
                            }
                    }


                }
                }
            }
        }
        // The search list sends its request on every tap with no confirmation sheet and no
        // checkToken call: "0" for statuses 1 and 3, "1" for status 2.
        searchAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter?.data?.get(position) as UserAttentionsBean
            when (view.id) {

                R.id.item_focusfans_root ->{
                    startActivity<VedioPersonCenterActivity>(

                        "authorid" to item.authorid,
                        "autherName" to item.nickname
                    )

                }
                R.id.item_focusfans_status -> {
//                    0-无关系（可关注） 1-粉丝（可回关） 2-关注 （已关注） 3-互相关注（互相关注）
                        when(item.mutualAttention){
                            //粉丝
                            "1"->{

                                val position = position
//                                封装提交参数
                                presenter.updateAuthorAttention(
                                    "0",
                                    LoginManager.token,
                                    item.authorid ?: "",
                                    item.mutualAttention ?: "",
                                    position
                                )
                            }
                            "2"->{
                                val position = position
//                                封装提交参数
                                presenter.updateAuthorAttention(
                                    "1",
                                    LoginManager.token,
                                    item.authorid ?: "",
                                    item.mutualAttention ?: "",
                                    position
                                )
                            }
                            "3"->{
//                                    (互相关注)
                                val position = position
//                                封装提交参数
                                presenter.updateAuthorAttention(
                                    "0",
                                    LoginManager.token,
                                    item.authorid ?: "",
                                    item.mutualAttention ?: "",
                                    position
                                )
                            }


                    }
                }
            }
        }
        // Setting an empty Editable fires the textChange listener below with blank text, which
        // then restores the main list.
        requireView().findViewById<LinearLayout?>(R.id.focusfans_search_clear)?.onClick {

            requireView().findViewById<EditText>(R.id.focusfans_search).text = Editable.Factory.getInstance().newEditable("")

        }

        requireView().findViewById<EditText>(R.id.focusfans_search)?.textChange {  search->
                search?.let {
                    // Leaving search mode reattaches the main adapter with the data it already
                    // holds, without a new request, and resets search paging for the next search.
                    if (search.isBlank()) {
                        //clear
                        requireView().findViewById<LinearLayout?>(R.id.focusfans_search_clear)?.visibility = View.GONE
                        //refresh
                        requireView().findViewById<RecyclerView>(R.id.focus_recycler).adapter = mFocusffAdapter
                        isSearch = false
                        searchcount = 1
                        searchrefreshstate = 0
                    } else {
                        requireView().findViewById<LinearLayout?>(R.id.focusfans_search_clear)?.visibility = View.VISIBLE
                    }

                }



        }

        requireView().findViewById<EditText>(R.id.focusfans_search)?.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the IME search action starts a query. It resets search paging to page 1
                    // in replace mode and attaches searchAdapter before the request goes out.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //点了搜索出现search
                        isSearch = true
                        searchcount =  1
                        searchrefreshstate = 0
                        requireView().findViewById<RecyclerView>(R.id.focus_recycler).adapter = searchAdapter
                        presenter.getUserAttention(type, LoginManager.token ,authorId,requireView().findViewById<EditText>(R.id.focusfans_search).text.toString(),searchcount.toString() ,pageSize , searchrefreshstate )
                    }

                    // Returning false leaves the action unconsumed, so the default editor handling
                    // still runs.
                    return false
                }
            })
    }


    /**
     * Loads the main list only. The search text is not part of this request.
     */
    private fun initInterface(page: String, pageSize: String, mState: Int) {
        presenter.getFensAttention(type, LoginManager.token, authorId, page, pageSize, mState)
    }

    private fun initView() {
        val refsmartLayout: SmartRefreshLayout? =  requireView().findViewById(R.id.focus_refresh)

        refsmartLayout?.apply {
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener{
                // Ends the refresh animation after 2000 ms, whatever the request outcome.
                finishRefresh(2000)
                // In search mode, a pull only resets the search counters to page 1 and replace
                // mode.
                if(isSearch){
                    searchcount = 1
                    searchrefreshstate = 0

                }else{
                    count = 1
                    refreshstate = 0
                    initInterface(count.toString(),pageSize,refreshstate)
                }

            }
            setRefreshFooter(ClassicsFooter(context))

            setOnLoadmoreListener {
                finishLoadmore(2000)
                if(isSearch){
                    searchrefreshstate = 1
                    // The search list is guarded the same way as the main list, against
                    // searchtotalpage from setUserAttentionTotalPage. With searchtotalpage 2, one
                    // load-more requests page 2 and later pulls send nothing.
                    if (searchcount<searchtotalpage){
                        searchcount++
                        presenter.getUserAttention(type, LoginManager.token ,authorId,requireView().findViewById<EditText>(R.id.focusfans_search).text.toString(),searchcount.toString() ,pageSize , searchrefreshstate )
                    }
                }else{
                    // The page number grows only when a further page exists. With totalpage 3,
                    // load-more asks for pages 2 and 3, and after that sends nothing.
                    refreshstate = 1
                    if (count < totalpage) {
                        count++
                        initInterface(count.toString(), pageSize, refreshstate)
                    }
                }


            }

        }
        //        初始化适配器
        mFocusffAdapter = FocusffAdapter(ArrayList())

        mFocusffAdapter?.apply {
            // Both adapters inflate the same empty layout. Only the main list overrides its title
            // and content texts, so the search list shows the layout's own text.
            setEmptyView(View.inflate(activity, R.layout.view_empty_focus_search, null))
            emptyView?.findViewById<TextView>(R.id.focusfans_empty_title)?.text = resources.getString(R.string.fans_focus_title)
            emptyView?.findViewById<TextView>(R.id.focusfans_empty_content)?.text = resources.getString(R.string.fans_focus_content)
        }

        searchAdapter = FocusffAdapter(ArrayList())
        searchAdapter?.apply {
            setEmptyView(View.inflate(activity, R.layout.view_empty_focus_search, null))
        }

        val rv = requireView().findViewById<RecyclerView>(R.id.focus_recycler)
        // The layout manager is built with the application context instead of the fragment's
        // context.
        rv.layoutManager = LinearLayoutManager(MyApplication.get_context())
        rv.adapter = mFocusffAdapter
    }

    /**
     * Public entry point for the host. It reuses the current count and refreshstate instead of
     * resetting them. For example, after load-more has reached count 3 and refreshstate 1, this
     * call requests page 3 in append mode.
     */
    fun setFocusData(mType:String,mAuthorId:String){
        type = mType
        authorId = mAuthorId
        initInterface(count.toString(),pageSize,refreshstate)
    }


    override fun refreshNews(listUserAttentionsBean: List<UserAttentionsBean>) {
        // The adapter is tagged with the current type before its rows are replaced.
        mFocusffAdapter?.from = type
        mFocusffAdapter?.setNewData(listUserAttentionsBean)
    }

    /**
     * Appends a further page. It depends on the presenter having been given refreshstate 1 for the
     * request.
     */
    override fun addNews(listUserAttentionsBean: List<UserAttentionsBean>) {
        mFocusffAdapter?.from = type
        mFocusffAdapter?.addData(listUserAttentionsBean)
    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }

    /**
     * Type "1" shows or hides the search bar according to show, and type "2" always hides it. Any
     * other type leaves the bar's visibility unchanged.
     */
    override fun showView(show: Boolean) {
        if (type == "1"){
            if (show){
                requireView().findViewById<RelativeLayout?>(R.id.focusfans_search_layout)?.visibility = View.VISIBLE
            }else{
                requireView().findViewById<RelativeLayout?>(R.id.focusfans_search_layout)?.visibility = View.GONE
            }
        }else if (type == "2"){
            requireView().findViewById<RelativeLayout?>(R.id.focusfans_search_layout)?.visibility = View.GONE
        }
    }

    /**
     * Callbacks for the search request: replace or append searchAdapter's rows and store the
     * search total page count.
     */
    override fun refreshUserAttention(listUserAttentionsBean: List<UserAttentionsBean>) {
        searchAdapter?.setNewData(listUserAttentionsBean)
    }

    override fun addUserAttention(listUserAttentionsBean: List<UserAttentionsBean>) {
        searchAdapter?.addData(listUserAttentionsBean)
    }

    override fun setUserAttentionTotalPage(page: Int) {
        searchtotalpage = page
    }

    /**
     * This assumes the host activity is FocusFansActivity, otherwise the cast throws. The position
     * indexes the data of the list currently shown, the search list while searching and the main
     * list otherwise.
     */
    override fun updatefocus(attentionStatus: String, position: Int) {
        (activity as FocusFansActivity).initData()

        // from is set on the main adapter even when the search adapter is the one updated.
        mFocusffAdapter?.from = type
        val targetAdapter = if (isSearch) searchAdapter else mFocusffAdapter
        // The status is written into the existing row object, and notifyItemChanged re-binds just
        // that row. A position outside the shown list's data throws from get.
        targetAdapter?.data?.get(position)?.mutualAttention = attentionStatus
        targetAdapter?.notifyItemChanged(position)
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // After login or a fan-state change, only the main list is reloaded from page 1. The
            // search list keeps its rows.
            EventType.EVENT_LOGINED,EventType.EVENT_UPDATEFANSSTATE -> {
                count = 1
                refreshstate = 0
                initInterface(count.toString(), pageSize, refreshstate)


            }
        }
    }

    /**
     * Every resume replaces the main list with page 1. isSearch is not cleared, so while searching
     * this reload updates the detached main adapter behind the search results.
     */
    override fun onResume() {
        super.onResume()
        count = 1
        refreshstate = 0
        initInterface(count.toString(), pageSize, refreshstate)
    }
}
