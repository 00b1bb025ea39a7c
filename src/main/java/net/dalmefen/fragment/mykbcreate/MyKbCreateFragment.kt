/*
 * Shows the user's own keyboards in a paged, pull-to-refresh list and wires each row's buttons to
 * edit, view, delete, share and user actions. Page 1 is requested from the presenter when the view
 * is created, on pull-to-refresh, and when the fragment becomes visible before any result has
 * arrived; load-more requests curPage + 1. Results come back through showkeyboardcreate, which
 * records the page, replaces or appends rows and turns load-more on or off. A confirmed delete
 * goes to the presenter and returns through deletekeyboard, which drops the row.
 */
package net.dalmefen.fragment.mykbcreate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_mykbcreate.view.*

import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 我的键盘 -》我创建的
 */
class MyKbCreateFragment : BaseFragment<MyKbCreateContract.MyKbCreateView, MyKbCreateContract.MyKbCreatePresenter>(),
    MyKbCreateContract.MyKbCreateView {
    private val TAG = "MyKbCreateFragment"
    override var presenter: MyKbCreateContract.MyKbCreatePresenter = MyKbCreatePresenterImpl()
    var inflate: View? = null
    var empty: View? = null
    /**
     * 网络是否已经成功获取数据，无论有没有数据，都需要标记true
     */
    private var isLoadData = false
    private var isVisibleToUser = false
    var mKeyBoardCreatedapter: KeyBoardCreatedapter? = null
    /**
     * Last page number reported by the server; the next load-more asks for this plus one.
     */
    private var curPage = 1
    /**
     * Rows per page, sent to the server as a string.
     */
    private var pagesize: String = "10"


    companion object {
        @JvmStatic
        fun newInstance(): MyKbCreateFragment {
            return MyKbCreateFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflate = inflater.inflate(R.layout.fragment_mykbcreate, container, false)
        return inflate
    }

    /**
     * 初始化异常界面
     */
    private fun initNoDataView() {
        empty = View.inflate(activity, R.layout.keyboard_error, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, because the adapter's setEmptyView reads empty; without it the
        // adapter would get null.
        initNoDataView()
        initView()
        // This first fetch does not depend on the visibility hint, so page 1 is requested even if
        // setUserVisibleHint already asked for it.
        presenter.findMyKeyboardFour(1, pagesize)
    }

    private fun initView() {
        requireView().mykbcreate_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(this.context))
            val myRefreshHeader = MyRefreshHeader(this.context)
            myRefreshHeader.setPrimaryColors(ContextCompat.getColor(requireContext(), R.color.white))
            myRefreshHeader.setLoaingColor(R.color.comm_bg_green)
            setRefreshHeader(myRefreshHeader)
            // Refresh always restarts at page 1, so showkeyboardcreate replaces the whole list
            // instead of appending.
            setOnRefreshListener {
                presenter.findMyKeyboardFour(1, pagesize)
            }
            // With curPage at 2, this requests page 3, and the result is appended.
            setOnLoadmoreListener {
                presenter.findMyKeyboardFour(
                    curPage + 1,
                    pagesize
                )
            }
        }
        mKeyBoardCreatedapter =
            KeyBoardCreatedapter(arrayListOf()).apply {
                setEmptyView(empty)
                setOnItemChildClickListener { adapter, view, position ->
                    val keyEntity = adapter.data[position] as ComKeyboardEntity
                    when (view.id) {
                        //编辑
                        R.id.item_keyboardmy_edit -> {
                            startActivity(
                                AnkoInternals.createIntent(
                                    requireActivity(),
                                    KeyBoardEditActivity::class.java,
                                    arrayOf("keyboard" to keyEntity)
                                )
                            )
                        }
                        //删除
                        R.id.item_keyboardmy_delete -> {
                            // The row is not removed here; confirming sends the id (or an empty
                            // string when id is null) and the clicked position, and the row goes
                            // only after the server call succeeds.
                            context?.showCommonTitleDialog(
                                getString(R.string.detelekeyboard),
                                getString(R.string.detele_content),
                                getString(R.string.sure),
                                getString(R.string.cancel),
                                { presenter.deleteKeyBoard(keyEntity.id?.toString() ?: "", position) },
                                {})
                        }
                        //查看
                        R.id.item_keyboard_myroot -> {
                            startActivity(
                                AnkoInternals.createIntent(
                                    requireActivity(),
                                    KeyBoardLookActivity::class.java,
                                    arrayOf("keyboard" to keyEntity)
                                )
                            )
                        }
                        //用户
                        R.id.item_keyboardmy_user -> {
                            // Nothing is sent when the keyboard has no id; otherwise an Event with
                            // code 117 carries the id.
                            keyEntity.id?.let { EventManager.sendEvent(Event(117, it)) }
                        }
                        //我的分享
                        R.id.item_keyboardmy_myshare -> {
                            // The share page URL is the base from Apis.getHwUrlNew("keyshares")
                            // with the keyboard id appended; nothing opens while the fragment has
                            // no context.
                            context?.let { startWebActivity(Apis.getHwUrlNew("keyshares") + keyEntity.id, it) }
                        }
                    }
                }
            }

        requireView().mykbcreate_recycler?.apply {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(mKeyBoardCreatedapter)
            // Ten placeholder rows stay veiled until showkeyboardcreate calls unVeil on the first
            // result.
            addVeiledItems(10)
            veil()
        }


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i(
            TAG,
            "setUserVisibleHint $isVisibleToUser"
        )
        this.isVisibleToUser = isVisibleToUser
        // Once a result has set isLoadData, later visibility changes do not fetch again.
        if (isVisibleToUser && !isLoadData) {
            presenter.findMyKeyboardFour(1, pagesize)
        }
    }

    override fun showkeyboardcreate(mMyGameKeysBean: MyGameKeysBean) {
        super.showkeyboardcreate(mMyGameKeysBean)
        isLoadData = true
        requireView().mykbcreate_recycler?.unVeil()
        // Both animations are finished with no delay, because either a refresh or a load-more may
        // have started this request.
        requireView().mykbcreate_refresh?.finishRefresh(0)
        requireView().mykbcreate_refresh?.finishLoadmore(0)
        // A null page gives 0, so the next load-more would ask for page 1.
        curPage = mMyGameKeysBean.page?.toInt() ?: 0
        // Load-more stays on only while total pages exceed the current page: pages 5 and page "2"
        // keep it on; pages 2 and page "2" turn it off.
        requireView().mykbcreate_refresh.setEnableLoadmore((mMyGameKeysBean.pages ?: 0) > (mMyGameKeysBean.page?.toInt() ?: 0))
        mMyGameKeysBean.myGamekeys?.run {
            // Page 1 (initial load or refresh) replaces all rows, and any later page is appended.
            if (mMyGameKeysBean.page?.toInt() == 1) {
                mKeyBoardCreatedapter?.setNewData(this)
            } else {
                mKeyBoardCreatedapter?.addData(this)
            }
        } ?: requireView().mykbcreate_refresh.setEnableLoadmore(false) //如果获取的内容为null的话表示已经没有数据了 禁用加载更多
    }

    override fun deletekeyboard(position: Int) {
        // A position at or past the end is ignored, for example when a refresh has shortened the
        // list before the delete reply arrives.
        if ((mKeyBoardCreatedapter?.data?.size ?: 0) > position) {
            mKeyBoardCreatedapter?.remove(position)
            // Rebinds every row after the removal, not only the removed one.
            mKeyBoardCreatedapter?.notifyDataSetChanged()
        }
    }
}
