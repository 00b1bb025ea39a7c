/*
 * Shows a paged list of keyboard entries for one game id, with pull-to-refresh, load-more and
 * veiled placeholder rows, and routes taps on a row's sub-views to sharing, deleting, collecting,
 * editing, viewing or a user event. Every request goes through the presenter with a page number,
 * the page size and mgameId. Page results arrive in showGameInfoMyKeyBoard, which replaces the
 * rows on page 1 and appends them on later pages, while deleteKeyBoard and addKeyBoard change
 * single rows by position. The list is shown only while LoginManager holds a token; otherwise the
 * not-logged-in view is shown. The first load starts from setUserVisibleHint, and onViewCreated
 * must build the empty view before initView gives it to the adapter.
 */
package net.dalmefen.fragment.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.support.v4.startActivity

class KetBoardMyFragment : BaseFragment<KeyBoardContract.KeyBoardView, KeyBoardContract.KeyBoardPresenter>(),
    KeyBoardContract.KeyBoardView {

    override var presenter: KeyBoardContract.KeyBoardPresenter = KeyBoardPresenterImpl()
    private val TAG = "KetBoardMyFragment"
    /**
     * Becomes true only once a page result has been shown; until then, each time the fragment
     * turns visible it asks for page 1 again.
     */
    private var isLoadData = false
    private var isVisibleToUser = false
    private var mKeyBoardMyAdapter: KeyBoardMyAdapter? = null
    /**
     * Last page number taken from a result; load-more asks for curPage + 1, so after page 2
     * arrives the next request is for page 3.
     */
    private var curPage = 1
    private var pagesize: String = "10"
    /**
     * Game id sent with every page request; a request made before setGameId runs sends the initial
     * value.
     */
    private var mgameId = ""
    /**
     * Rows loaded so far; it is rebuilt when page 1 arrives and extended on later pages.
     */
    var ydnGamekeysList: MutableList<ComKeyboardEntity> = ArrayList()

    var empty: View? = null

    companion object {
        @JvmStatic
        fun newInstance(): KetBoardMyFragment {
            return KetBoardMyFragment()
        }
    }

    /**
     * The layout is inflated without attaching it, because the fragment machinery adds the
     * returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_keyboardmy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initView, which assigns the empty view to the adapter once and
        // never reads it again.
        initNoDataView()
        initView()
    }

    /**
     * A new id takes effect on the next refresh, load-more or first-visible load.
     */
    fun setGameId(mGameId: String) {
        mgameId = mGameId
    }

    private fun initView() {
        val refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.keyboardmy_refresh)
        //设置是否可以下拉刷新
        refreshLayout.setEnableRefresh(true)
        //设置是否可以上拉加载
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setRefreshHeader(MyRefreshHeader(refreshLayout.context))
        // Refresh always asks for page 1, so the result path replaces the whole list instead of
        // appending.
        refreshLayout.setOnRefreshListener {
            presenter.getGameInfoMyKeyBoard(1, pagesize, mgameId)
        }

        refreshLayout.setOnLoadmoreListener {
            presenter.getGameInfoMyKeyBoard(curPage + 1, pagesize, mgameId)
        }

        val list: MutableList<ComKeyboardEntity> = mutableListOf()
        mKeyBoardMyAdapter = KeyBoardMyAdapter(list)
        // Shown by the adapter when it holds no rows; it is null if initNoDataView has not run
        // yet.
        mKeyBoardMyAdapter?.emptyView = empty
        //设置子view的点击事件
        mKeyBoardMyAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ComKeyboardEntity
            // Each branch acts only when checkToken() returns true; position is the row index, and
            // it is passed to the presenter so a later callback can update that same row.
            when (view.id) {
                //点击分享
                R.id.item_keyboardmy_myshare -> {
                    if (checkToken()) {
                        //如果有token
                        context?.let { "${Apis.getHwUrlNew("keyshares")}${data.id}".startWebActivity(it) }
                    }
                }

                //点击删除
                R.id.item_keyboardmy_delete -> {
                    //如果有token
                    if (checkToken()) {
                        //删除点击
                        context?.showCommonTitleDialog(getString(R.string.detelekeyboard),
                            getString(
                                R.string.detele_content
                            ),
                            getString(R.string.sure),
                            getString(R.string.cancel),
                            { //如果有token
                                // A null id is sent as an empty string; the row itself is removed
                                // only in deleteKeyBoard, when the presenter calls back with this
                                // position.
                                presenter.deleteKeyBoard("${data.id ?: ""}", position)
                            }, {})
                    }
                }

                R.id.item_keyboard_commit -> {
                    if (checkToken()) {
                        // 打开键位评论页面
                        startActivity<KeyBoardLookActivity>("keyboard" to data, "type" to "comment")
                    }
                }

                //点击我的编辑--编辑
                R.id.item_keyboard_edit, R.id.item_keyboardmy_edit -> {
                    // 判断是否登录
                    if (checkToken()) {
                        //启动编辑页面
                        startActivity<KeyBoardEditActivity>("keyboard" to data)
                    }
                }
                //我的界面，点击跳转到键位页
                R.id.item_keyboard_hotroot, R.id.item_keyboard_myroot -> {
                    // 判断是否登录
                    if (checkToken()) {
                        //启动键位详情页面
                        startActivity<KeyBoardLookActivity>("keyboard" to data)
                    }
                }
                //点击收藏
                R.id.item_keyboard_like -> {
                    //如果有token
                    if (checkToken()) {
                        // A value of 1 marks an entry as already collected, so the tap asks to
                        // cancel; addKeyBoard sets this flag, so the next tap on that row opens
                        // the cancel dialog.
                        if (data.isCollection == 1) {
                            // 如果有收藏--取消
                            context?.showCommonTitleDialog(getString(R.string.canclelike),
                                getString(
                                    R.string.canclelike_content
                                ),
                                getString(R.string.sure),
                                getString(R.string.cancel),
                                { //如果有token就取消收藏
                                    presenter.deleteGameKeyCollection("${data.id ?: ""}", position, 0)
                                }, {})
                        } else {
                            // 如果没有收藏--收藏
                            presenter.addGameKeyCollection("${data.id ?: ""}", position)
                        }
                    }
                }

                //点击用户信息
                R.id.item_keyboard_user, R.id.item_keyboardmy_user -> {
                    // 判断是否登录
                    if (checkToken()) {
                        //针对用户界面发送事件
                        data.id?.let {
                            EventManager.sendEvent(Event(117, it.toInt()))
                        }
                    }
                }
            }
        }
        // Ten veiled placeholder rows stay visible until showGameInfoMyKeyBoard calls unVeil on
        // the first result.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mKeyBoardMyAdapter)
            addVeiledItems(10)
            veil()
        }

        //判断是否有token来显示，视图内容，是否没有登录
        if (LoginManager.getToken() != "") {
            view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.view_empty_nologin).visibility = View.GONE
        } else {
            view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).visibility = View.GONE
            view!!.findViewById<View>(R.id.view_empty_nologin).visibility = View.VISIBLE
        }
    }

    /**
     * This triggers the first load: a request for page 1 is sent only when the fragment turns
     * visible and no result has been shown yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint $isVisibleToUser")
        this.isVisibleToUser = isVisibleToUser
        if (this.isVisibleToUser && isLoadData.not()) {
            presenter.getGameInfoMyKeyBoard(1, pagesize, mgameId)
        }
    }

    //删除键位
    override fun deleteKeyBoard(position: Int) {
        super.deleteKeyBoard(position)
        // Removing shifts later rows up by one: deleting position 2 of 5 rows leaves 4, and the
        // old row 3 now sits at 2.
        mKeyBoardMyAdapter?.remove(position)
        mKeyBoardMyAdapter?.notifyDataSetChanged()
    }

    //添加收藏
    override fun addKeyBoard(position: Int) {
        super.addKeyBoard(position)
        mKeyBoardMyAdapter?.getItem(position)
        val item = mKeyBoardMyAdapter?.getItem(position)
        // A null count is treated as 0, so 4 becomes 5 and null becomes 1; the row is then redrawn
        // alone with notifyItemChanged.
        item?.collectionCount = (item?.collectionCount ?: 0) + 1
        item?.isCollection = 1
        if (item != null) {
            ydnGamekeysList.set(position, item)
        }
        mKeyBoardMyAdapter?.notifyItemChanged(position)
    }

    /**
     * Handles one page result: it sets the login-dependent visibility, marks the data as loaded,
     * unveils the list, ends both refresh animations and then replaces or appends rows.
     */
    override fun showGameInfoMyKeyBoard(mMyKeyBoardBean: MyKeyBoardBean?) {
        super.showGameInfoMyKeyBoard(mMyKeyBoardBean)
        //判断是否有token来显示，视图内容
        if (LoginManager.getToken() != "") {
            view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.view_empty_nologin).visibility = View.GONE
        } else {
            view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).visibility = View.GONE
            view!!.findViewById<View>(R.id.view_empty_nologin).visibility = View.VISIBLE
        }
        isLoadData = true
        view!!.findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).unVeil()
        view!!.findViewById<SmartRefreshLayout>(R.id.keyboardmy_refresh)?.finishRefresh(0)
        view!!.findViewById<SmartRefreshLayout>(R.id.keyboardmy_refresh)?.finishLoadmore(0)
        // curPage falls back to 0 when page is missing; load-more stays enabled while totalPage
        // exceeds page, so page 2 of 5 keeps it on and page 5 of 5 turns it off.
        curPage = mMyKeyBoardBean?.page?.toInt() ?: 0
        // 判断是否还有更多项，有就让其可以加载
        view!!.findViewById<SmartRefreshLayout>(R.id.keyboardmy_refresh)
            .setEnableLoadmore((mMyKeyBoardBean?.totalPage ?: 0) > (mMyKeyBoardBean?.page?.toInt() ?: 0))
        // If ydnGamekeys is null, load-more is turned off; the same happens when the adapter is
        // null, because the safe call then makes the block yield null.
        mMyKeyBoardBean?.ydnGamekeys?.let {
            // Page 1 replaces every row, whether it came from a refresh or the first load, so
            // stale rows from earlier pages are dropped.
            if (mMyKeyBoardBean?.page?.toInt() == 1) {
                ydnGamekeysList.clear()
                ydnGamekeysList.addAll(it)
                mKeyBoardMyAdapter?.setNewData(ydnGamekeysList)
            } else {
                // The adapter may already hold this same list, in which case addData appends to it.
                if (mKeyBoardMyAdapter?.data !== ydnGamekeysList) {
                    ydnGamekeysList.addAll(it)
                }
                mKeyBoardMyAdapter?.addData(it)
            }
        } ?: view!!.findViewById<SmartRefreshLayout>(R.id.keyboardmy_refresh).setEnableLoadmore(false)
    }

    /**
     * Inflated without a parent, because the adapter later places it as its empty view.
     */
    private fun initNoDataView() {
        empty = View.inflate(activity, R.layout.keyboard_error, null)
    }
}
