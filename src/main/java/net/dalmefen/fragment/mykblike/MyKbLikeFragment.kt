/*
 * Displays a paged, pull-to-refresh list of keyboard entries and lets the user open, comment on,
 * or toggle the like state of each one. The fragment only issues requests through the presenter.
 * Results come back through showkeyboardlike, addKeyBoard and deleteKeyBoard, which update the
 * adapter in place. Page 1 is requested when the view is created, on pull-to-refresh, and when the
 * fragment becomes visible before any data has loaded, while load-more asks for curPage + 1.
 * curPage and isLoadData are the shared paging state and change only when a page response arrives.
 */
package net.dalmefen.fragment.mykblike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.fragment.mykbcreate.MyGameKeysBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

class MyKbLikeFragment : BaseFragment<MyKbLikeContract.MyKbLikeView, MyKbLikeContract.MyKbLikePresenter>(),
        MyKbLikeContract.MyKbLikeView {
    /**
     * Last visibility value reported through setUserVisibleHint.
     */
    private var isVisibleToUser: Boolean = false
    private val TAG = "MyKbLikeFragment"
    override var presenter: MyKbLikeContract.MyKbLikePresenter = MyKbLikePresenterImpl()
    /**
     * Becomes true after the first page response is shown, so later visibility changes do not send
     * another first-page request.
     */
    private var isLoadData: Boolean = false
    //当前页面
    private var curPage: Int = 1
    //页尺寸
    private val pagesize: String = "10"

    var inflate: View? = null
    var empty: View? = null

    /**
     * addKeyBoard writes the updated entry back here only when the position is a valid index of
     * this list; the adapter keeps its own data list.
     */
    var ydnGamekeysList: MutableList<ComKeyboardEntity> = mutableListOf<ComKeyboardEntity>()
    /**
     * The root view is kept in inflate; container supplies only layout params, and attachToRoot is
     * false because the fragment manager attaches the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflate = inflater.inflate(R.layout.fragment_mykblike, container, false)

        return inflate
    }
    companion object {
        @JvmStatic
        fun newInstance(): MyKbLikeFragment = MyKbLikeFragment()
    }

    /**
     * The order matters: the empty view must exist before initView hands it to the adapter, and
     * the first request goes out only after the list and refresh layout are set up, so
     * showkeyboardlike can find them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNoDataView()
        initView()
        presenter.findMyKeyboardFour(1, pagesize)
    }

    private fun initNoDataView() {
        // Inflated without a parent so the adapter can use it as the placeholder for an empty
        // list.
        empty = View.inflate(activity, R.layout.keyboard_error, null)
    }

    private fun initView() {
        // view!! relies on being called from onViewCreated, after onCreateView has returned the
        // inflated root.
        view!!.findViewById<SmartRefreshLayout>(R.id.mykblike_refresh).apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            //自定义头部
            setRefreshHeader(MyRefreshHeader(context).apply {
                setPrimaryColors(ContextCompat.getColor(requireContext(), R.color.white))
                setLoaingColor(R.color.comm_bg_green)
            })
            //设置刷新监听器进行网络请求
            setOnRefreshListener {
                // Refresh always restarts from page 1, so showkeyboardlike replaces the adapter
                // data instead of appending to it.
                presenter.findMyKeyboardFour(1,pagesize)
            }
            //设置加载监听器进行网络请求
            setOnLoadmoreListener {
                // Example: after page 2 has loaded, curPage is 2 and load-more requests page 3.
                presenter.findMyKeyboardFour(curPage + 1, pagesize)
            }
        }
        //开始建立列表
        var list: MutableList<ComKeyboardEntity> = mutableListOf()
        // The adapter starts empty, and rows appear only after the first showkeyboardlike call.
        mKeyBoardlikedapter = KeyBoardlikedapter(list)
        mKeyBoardlikedapter?.apply {
            setEmptyView(empty)
            //设置子视图点击事件
            setOnItemChildClickListener{ _adapter, _view, position ->
                val keyBoard: ComKeyboardEntity = _adapter.data[position] as ComKeyboardEntity
                when (_view.id) {
                    R.id.item_keyboard_edit -> {
                        if (checkToken()) {
                            startActivity(AnkoInternals.createIntent(requireActivity(), KeyBoardEditActivity::class.java,
                                    arrayOf(Pair("keyboard", keyBoard))))
                        }
                    }
                    R.id.item_keyboard_like ->{
                        if (checkToken()) {
                            // Any isCollection other than 1 is treated as not liked and sends an
                            // add request; a null id is sent as an empty string.
                            if (keyBoard?.isCollection != 1) {
                                presenter.addGameKeyCollection(keyBoard.id?.toString() ?: "", position)
                            }
                            else {
                                //二次确认
                                context?.showCommonTitleDialog(
                                    getString(R.string.canclelike),
                                    getString(R.string.canclelike_content),
                                    getString(R.string.sure),
                                    getString(R.string.cancel),
                                    {
                                        presenter.deleteGameKeyCollection(keyBoard.id?.toString() ?: "", position)
                                    },
                                    {
                                    })
                            }
                        }
                    }
                    R.id.item_keyboard_commit ->{
                        //查看keyboard的评论区
                        if (checkToken()) {
                            startActivity(AnkoInternals.createIntent(requireActivity(), KeyBoardLookActivity::class.java,
                                    arrayOf(Pair("keyboard", keyBoard), Pair("type", "comment"))))
                        }
                    }
                    R.id.item_keyboard_user ->{
                        if (checkToken()) {
                            keyBoard.id?.let {
                                // Posts an event that carries the keyboard's id; nothing is sent
                                // when the id is null.
                                EventManager.sendEvent(Event(117, it))
                            }
                        }
                    }
                    R.id.item_keyboard_hotroot ->{
                        if (checkToken()) {
                            // Opens the same screen as the comment action, but without the "type"
                            // extra.
                            startActivity(AnkoInternals.createIntent(requireActivity(), KeyBoardLookActivity::class.java,
                                    arrayOf(Pair("keyboard", keyBoard))))
                        }
                    }
                }
            }
        }
        var recyclerView: VeilRecyclerFrameView? = view!!.findViewById<VeilRecyclerFrameView>(R.id.mykblike_recycler)
        recyclerView?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mKeyBoardlikedapter)
            // Shows 10 placeholder rows and keeps the list veiled until showkeyboardlike calls
            // unVeil on a page response.
            addVeiledItems(10)
            veil()
        }
    }

    var mKeyBoardlikedapter: KeyBoardlikedapter? = null

    /**
     * Loads page 1 when the fragment becomes visible and no page response has been shown yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(TAG, "setUserVisibleHint $isVisibleToUser")
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            if (!isLoadData) {
                presenter?.findMyKeyboardFour(1, pagesize)
            }
        }
    }
    /**
     * Handles every page response, for both refresh and load-more.
     */
    override fun showkeyboardlike(mMyGameKeysBean: MyGameKeysBean) {
        super.showkeyboardlike(mMyGameKeysBean)
        isLoadData = true
        view!!.findViewById<VeilRecyclerFrameView>(R.id.mykblike_recycler)?.unVeil()

        // Both indicators are finished because the same handler serves refresh and load-more, and
        // either one may be the one running.
        view!!.findViewById<SmartRefreshLayout>(R.id.mykblike_refresh)?.finishRefresh(0)
        view!!.findViewById<SmartRefreshLayout>(R.id.mykblike_refresh)?.finishLoadmore(0)
        // page arrives as a string. A missing page sets curPage to 0, so the next load-more would
        // ask for page 1.
        curPage = if (mMyGameKeysBean?.page != null) {
            Integer.parseInt(mMyGameKeysBean?.page)
        } else {
            0
        }
        // Load-more stays enabled only while pages exceeds page, with missing values counting as
        // 0. For example, pages "3" with page "2" enables it, and page "3" disables it.
        view!!.findViewById<SmartRefreshLayout>(R.id.mykblike_refresh)
                .setEnableLoadmore((mMyGameKeysBean?.pages?.toInt() ?: 0) > ((mMyGameKeysBean?.page?.toInt() ?: 0)))
        (mMyGameKeysBean?.myGamekeys)?.let {
            // Page 1 replaces the list, as on the first load or a refresh; any other page is
            // appended.
            if (mMyGameKeysBean?.page?.toInt() == 1) {
                mKeyBoardlikedapter?.setNewData(it)
            } else {
                mKeyBoardlikedapter?.addData(it)
            }

        } ?: kotlin.run {
            // When the response has no item list, further loading is turned off.
            view!!.findViewById<SmartRefreshLayout>(R.id.mykblike_refresh).setEnableLoadmore(false)
        }
    }

    /**
     * Called after a successful unlike; the row is removed from the list rather than updated in
     * place.
     */
    override fun deleteKeyBoard(position: Int) {
        super.deleteKeyBoard(position)
        mKeyBoardlikedapter?.remove(position)
        // notifyDataSetChanged redraws every row after the removal.
        mKeyBoardlikedapter?.notifyDataSetChanged()
    }
    /**
     * Called after a successful like. It increments collectionCount, treating null as 0 so the
     * count becomes 1, and sets isCollection to 1 so the next tap on the like button takes the
     * confirm-and-unlike path.
     */
    override fun addKeyBoard(position: Int) {
        super.addKeyBoard(position)
        var childData = mKeyBoardlikedapter?.getItem(position)
        childData = mKeyBoardlikedapter?.getItem(position)
        childData?.let {
            it?.collectionCount = (it?.collectionCount ?: 0) + 1
            it?.isCollection = 1
            //写回列表当中
            if (position in ydnGamekeysList.indices) {
                ydnGamekeysList[position] = it
            }
        }
        // Redraws only the changed row so it shows the new count and like state.
        mKeyBoardlikedapter?.notifyItemChanged(position)
    }
}
