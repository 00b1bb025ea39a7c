/*
 * Shows a dialog listing games that can be browsed page by page, searched, and chosen as the
 * target of a move, copy, save or share action, where fromType "0" to "3" picks the wording.
 * curSearchKey decides the mode. When it is blank, refresh and load-more go through
 * findKeyboardTypeFour. Otherwise they go through searchGame, with curPage set from showGameData.
 * Typing in the search box posts a keyword request whose suggestions appear in a reused dropdown
 * popup, and tapping a suggestion sets isSelectStr so the next text change runs a full search.
 * Confirming an item dismisses the dialog and hands its id to gameCallBack.
 */
package net.dalmefen.fragment.groupmanager

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.entity.ComResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.textChange
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.keyboardlabby.SearchMindEntity
import net.dalmefen.view.keyboardlabby.SearchStrAdapter
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.sdk27.coroutines.onEditorAction

/**
 * 描述:选择游戏来移动，复制，保存，分享
 */
class MoveGameKeyboardDialogFragment(var fromType: String? = "" , val gameCallBack: (String) -> Unit) : BaseDialogFragment<GroupManagerView, GroupManagerPresenter>(), GroupManagerView {

    override var presenter: GroupManagerPresenter = GroupManagerPresenterImpl()
    /**
     * Built in initView, so it is null before that and every ?. call on it does nothing until
     * then.
     */
    var mMoveGameAdapter: MoveGameAdapter? = null
    /**
     * Updated only by showGameData, so load-more asks for curPage + 1 of whichever list was last
     * reported.
     */
    private var curPage = 1
    private val searchPopAdapter = SearchStrAdapter(ArrayList())
    /**
     * Blank means browse mode and non-blank means search mode for refresh and load-more; it is set
     * by the IME search action and by choosing a suggestion, and cleared when the text becomes
     * empty.
     */
    private var curSearchKey = ""
    /**
     * One-shot flag: set true just before a suggestion's text is written into the box, then
     * consumed and reset by the next non-empty text change.
     */
    private var isSelectStr = false
    /**
     * Makes the first empty-text change skip the page-1 reload; every later clearing of the box
     * reloads page 1 of the unfiltered list.
     */
    private var isFirstInitSearchEt = true
    private var searchPopWindow: PopupWindow? = null
    /**
     * Held so changeState can forward list states to the empty view as well.
     */
    private var loadGameEmptyView:CommEmptyView?=null



    /**
     * Inflating with a null parent means the layout's root layout params are not resolved against
     * a container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_keyboard_movegame, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initData, because initData's result goes to mMoveGameAdapter,
        // which is created in initView.
        initView()

        initData()
        initViewClick()
    }

    private fun initData() {
        // Page 1 of the unfiltered list replaces the adapter data and removes the placeholder rows
        // veiled in initView; results that arrive after the dialog stops showing are dropped.
        presenter.findKeyboardTypeFour(1) {
            if (isShowing()) {
                requireView()?.findViewById<VeilRecyclerFrameView?>(R.id.movegame_rl)?.unVeil()
                mMoveGameAdapter?.setNewData(it)
            }
        }

    }


    private fun initViewClick() {
        requireView().findViewById<ImageView>(R.id.movegameview_close_iv).onClick {
            dismiss()
        }
        var tempEt: EditText = requireView().findViewById<EditText>(R.id.movegameview_searchet)
        // Empty text hides the clear icon and resets the search key; non-empty text either fetches
        // suggestions or, right after a suggestion was picked, runs a full search.
        tempEt.textChange {
            if (it.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.movegameview_search_clear).visibility = View.GONE
                curSearchKey = ""
                if (isFirstInitSearchEt) {
                    isFirstInitSearchEt = false
                } else {
                    presenter.findKeyboardTypeFour(1) {
                        if (isShowing()) {
                            requireView().findViewById<VeilRecyclerFrameView>(R.id.movegame_rl).unVeil()
                            mMoveGameAdapter?.setNewData(it)
                        }
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.movegameview_search_clear).visibility = View.VISIBLE
                if (!isSelectStr) {
                    // The popup opens only for a non-empty suggestion list, so a keyword with no
                    // matches leaves any open popup as it was.
                    findGamesByKeyWord(it) {
                        if (it.isNotEmpty()) {
                            showSearchPopWindow(it)
                        }
                    }
                } else {
                    // Reset first, so that further typing goes back to fetching suggestions.
                    isSelectStr = false
                    curSearchKey = it
                    presenter.searchGame(1, curSearchKey) {
                        if (isShowing()) {
                            mMoveGameAdapter?.setNewData(it)
                        }
                    }
                }
            }
        }

        // Only the search action with non-blank text starts a search; blank text leaves
        // curSearchKey and the list unchanged.
        tempEt.onEditorAction { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !tempEt.text.toString().isBlank()) {
                curSearchKey = tempEt.text.toString()
                presenter.searchGame(1, curSearchKey) {
                    if (isShowing()) {
                        mMoveGameAdapter?.setNewData(it)
                    }
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.movegameview_search_clear).onClick {
            addEvent("cloud_menu_Keyboard_GameKeyboard_search__close")
            // Clearing the text runs the empty branch of textChange, which resets curSearchKey and
            // reloads page 1 unless it is the first empty change.
            tempEt.setText("")
        }
    }


    /**
     * Both indicators are stopped, since either a refresh or a load-more may be in progress.
     */
    override fun finshRefresh() {
        requireView().findViewById<SmartRefreshLayout?>(R.id.movegame_smartrefresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout?>(R.id.movegame_smartrefresh)?.finishLoadmore()
    }

    override fun changeState(changeState: Int) {
        super.changeState(changeState)
        loadGameEmptyView?.changeState(changeState)
    }

    /**
     * curPage becomes nowPage, or 0 when it is null, and load-more stays on while totalPage
     * exceeds that. Example: nowPage 2 and totalPage 3 leaves it on; nowPage 3 turns it off. A
     * null totalPage leaves the setting as it was.
     */
    override fun showGameData(gameListBean: gameListBean) {
        curPage = gameListBean.nowPage ?: 0
        gameListBean.totalPage?.let {
            requireView().findViewById<SmartRefreshLayout>(R.id.movegame_smartrefresh).setEnableLoadmore(it > gameListBean.nowPage ?: 0)
        }
    }

    private fun initView() {

        // Any fromType other than "0" to "3" keeps the layout's own title.
        when (fromType) {
            "0" -> requireView().findViewById<TextView>(R.id.movegameview_title_tv).text = getString(R.string.move_to)
            "1" -> requireView().findViewById<TextView>(R.id.movegameview_title_tv).text = getString(R.string.copy_to)
            "2" -> requireView().findViewById<TextView>(R.id.movegameview_title_tv).text = getString(R.string.save_to)
            "3" -> requireView().findViewById<TextView>(R.id.movegameview_title_tv).text = getString(R.string.share_to)

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.movegame_smartrefresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter((this.context)))
            setRefreshHeader(MyRefreshHeader(getContext()).apply {
                setPrimaryColors(ContextCompat.getColor(getContext(), R.color.blue_182130))
            })
            // Refresh always goes back to page 1 and replaces the data, in whichever mode
            // curSearchKey selects.
            setOnRefreshListener {
                if (!curSearchKey.isBlank()) {
                    presenter.searchGame(1, curSearchKey) {
                        if (isShowing()) {
                            mMoveGameAdapter?.setNewData(it)
                        }
                    }
                } else
                    presenter.findKeyboardTypeFour(1) {
                        if (isShowing()) {
                            mMoveGameAdapter?.setNewData(it)
                        }
                    }

            }
            // Load-more appends the next page after curPage in the same mode.
            setOnLoadmoreListener {
                if (!curSearchKey.isBlank()) {
                    presenter.searchGame(curPage + 1, curSearchKey) {
                        if (isShowing()) {
                            mMoveGameAdapter?.addData(it)
                        }
                    }
                } else
                    presenter.findKeyboardTypeFour(curPage + 1) {
                        if (isShowing()) {
                            mMoveGameAdapter?.addData(it)
                        }
                    }

            }
        }
        mMoveGameAdapter = MoveGameAdapter(ArrayList())
        // No empty view is set when there is no context. The second lambda given to CommEmptyView
        // reloads page 1 of the unfiltered list, ignoring any search key.
        mMoveGameAdapter?.emptyView = context?.let {
            loadGameEmptyView = CommEmptyView(it, "抱歉，没有搜索到应用",false,"",{
            },{
                presenter.findKeyboardTypeFour(1) {
                    if (isShowing()) {
                        mMoveGameAdapter?.setNewData(it)
                    }
                }
            })
            return@let loadGameEmptyView
        }
        mMoveGameAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_movegame_root) {
                // A null title or id becomes an empty string, so showCommonDialog always receives
                // a non-null id.
                var data: GamekeyboardBean = adapter.data[position] as GamekeyboardBean
                showCommonDialog(data.title ?: "", data.id ?: "")
            }
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.movegame_rl)?.apply {
            setLayoutManager(LinearLayoutManager(getContext()))
            setAdapter(mMoveGameAdapter)
            // Shows eight placeholder rows until initData's first result calls unVeil.
            addVeiledItems(8)
        }?.veil()

    }

    //显示搜索联想弹窗
    fun showSearchPopWindow(gameList: List<SearchMindEntity>) {
        // Each call replaces the suggestions and sets the item listener again on the shared
        // adapter.
        searchPopAdapter.setNewData(gameList)
        searchPopAdapter.setOnItemClickListener { adapter, view, position ->
            val searchObj: SearchMindEntity = adapter.data[position] as SearchMindEntity
            val searchWord: String? = searchObj.name
            searchPopWindow?.let {
                it.dismiss()
            }
            // Set before setText, so the text change that setText causes runs searchGame with the
            // chosen word instead of fetching suggestions again.
            isSelectStr = true
            requireView().findViewById<EditText>(R.id.movegameview_searchet).setText(searchWord)
        }
        // The popup is built only once; its width is the search box's width at that moment and is
        // not updated on later calls.
        if (searchPopWindow == null) {
            searchPopWindow = PopupWindow(context).apply {
                var popView = View.inflate(context, R.layout.view_labby_searchpop, null)
                popView.findViewById<RecyclerView>(R.id.searchpoplist ).apply {
                    layoutManager = LinearLayoutManager(this.context)
                    adapter = searchPopAdapter
                }
                contentView = popView
                width = requireView().findViewById<EditText>(R.id.movegameview_searchet).width
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setBackgroundDrawable(resources.getDrawable(R.drawable.bg_0b1822_solid_c9e2fc20_border))
                isTouchable = true
                isOutsideTouchable = true
            }
        }
        // Shown under the search box, offset downward by the qb_px_5 dimension.
        searchPopWindow?.showAsDropDown(requireView().findViewById<EditText>(R.id.movegameview_searchet), 0,
                resources.getDimension(R.dimen.qb_px_5).toInt(), Gravity.BOTTOM)
    }


    //移动复制保存分享对话框
    private fun showCommonDialog(name: String, groupOrGameid: String?) {
        // Without a context no dialog is shown and gameCallBack is never called.
        context?.let {
            // Any fromType other than "0", "1" or "2", null included, gets the share wording here
            // and in content below.
            var title: String = when (fromType) {
                "0" -> getString(R.string.move_keyboard)
                "1" -> getString(R.string.copy_keyboard)
                "2" -> getString(R.string.save_keybaord)
                else -> getString(R.string.share_keyboard)


            }
            var content: String = when (fromType) {
                "0" -> getString(R.string.move_keyboard_to, name)
                "1" -> getString(R.string.copy_keyboard_to, name)
                "2" -> getString(R.string.save_keybaord_to, name)
                else -> getString(R.string.share_keybaord_to, name)


            }
            val sure = getString(R.string.sure)
            val cancel = getString(R.string.cancel)
            it.showConnectComTwoBtnDialog(title, content, sure, cancel, {
            }) {
                // The last lambda dismisses this dialog and then passes the id to gameCallBack; an
                // empty id from a null item id is still passed on.
                dismiss()
                groupOrGameid?.let {
                    gameCallBack(groupOrGameid)
                }
            }
        }
    }


    /**
     * 根据关健字查询应用名字
     */
    private fun findGamesByKeyWord(keyWord: String, callback: ((List<SearchMindEntity>) -> Unit)) {
        // The keyword and login token go through addMac before the POST. Only onSuccess is
        // overridden, so the shown code calls callback on success only.
        startPostRequest("moonBox/findByKeyWord.json", addMac(
                "keyWord" to keyWord,
                "token" to LoginManager.token
        ),
                callback = object : JsonCallback<ComResult<List<SearchMindEntity>>>() {
                    override fun onSuccess(response: Response<ComResult<List<SearchMindEntity>>>?) {
                        // A missing body or result becomes an empty list, which
                        // showSearchPopWindow's caller skips, so no popup opens.
                        var data = (response?.body() as ComResult<*>?)?.result as List<SearchMindEntity>?
                        data?.let {
                            callback(it)
                        } ?: kotlin.run {
                            callback(ArrayList())
                        }
                    }
                })
    }

}
