/*
 * Searches the user's keyboards and shows the results as a paged, refreshable list. Each edit of
 * the search field asks the presenter for page 1 of the current text; pull-to-refresh repeats page
 * 1, and load-more asks for the page after curPage. Results return through showkeyboardsearch,
 * which replaces the list on page 1 and appends on later pages. Row buttons open view or edit
 * screens, a share page, send an event, or ask the presenter to like, unlike or delete. The
 * presenter's callbacks then patch one row, using the same position that was passed when the
 * button was clicked.
 */
package net.dalmefen.activity.mykbsearch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_mykbsearch.*

import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.fragment.keyboard.MyKeyBoardBean
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

class MyKbSearchActivity : BaseActivity<MyKbSearchContract.MyKbSearchView, MyKbSearchContract.MyKbSearchPresenter>(), MyKbSearchContract.MyKbSearchView {
    override var showTopBar = false
    override var presenter: MyKbSearchContract.MyKbSearchPresenter = MyKbSearchPresenterImpl()
    private val TAG = "MyComputersActivity"

    /**
     * Last page number the server reported, and the base for load-more. If a response has no page,
     * this becomes 0, so the next load-more asks for page 1.
     */
    private var curPage = 1
    var mKeyBoardSearchAdapter: KeyBoardSearchAdapter? = null
    /**
     * Sent as a string, and the same "10" on every request.
     */
    private var pagesize = "10"
    /**
     * Latest text of the search field. Refresh and load-more reuse it so they repeat the current
     * query, with null sent as "".
     */
    var searchkb: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mykbsearch)
        initView()
        onViewClick()

    }

    private fun onViewClick() {
        mykbsearch_back.onClick {
            finish()
        }
    }

    private fun initView() {

        // Each keystroke starts a new page-1 search, so results track the field as it changes.
        mykbsearch.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchkb = s.toString()
                // Every change passes this check, including clearing the field, which searches
                // with an empty query.
                if (s != null || s.toString() != "") {
                    presenter.searchMyGameKeys(1, pagesize, searchkb ?: "")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        mykbsearch_refresh.apply {
            isEnableRefresh = true
            isEnableLoadmore = true
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            // Refresh always restarts at page 1, and the page-1 response replaces the whole list.
            setOnRefreshListener {
                presenter.searchMyGameKeys(1, pagesize, searchkb ?: "")
            }
            setOnLoadmoreListener {
                // Asks for the page after the last one shown; after page 2 has loaded, this
                // requests page 3.
                presenter.searchMyGameKeys(curPage + 1, pagesize, searchkb ?: "")

            }
        }
        // Starts empty; rows arrive only through showkeyboardsearch.
        var mKeyBoardSearchList: MutableList<ComKeyboardEntity> = mutableListOf()
        mKeyBoardSearchAdapter = KeyBoardSearchAdapter(mKeyBoardSearchList).apply {
            // Each branch acts only when checkToken() returns true. The row entity is read from
            // the adapter's data at the clicked position.
            setOnItemChildClickListener { adapter, view, position ->
                val keyboard: ComKeyboardEntity = adapter.data[position] as ComKeyboardEntity
                when (view.id) {
                //点击头像
                    R.id.item_keyboard_user,
                    R.id.item_keyboardmy_user -> {
                        if (checkToken()) {
                            // Sends event 117 with the keyboard id as an Int. If the id is null,
                            // nothing is sent.
                            keyboard.id?.let { Event(117, it.toInt()) }?.let { EventManager.sendEvent(it) };
                        }
                    }
                //点击根文件
                    R.id.item_keyboard_myroot,
                    R.id.item_keyboard_hotroot -> {
                        if (checkToken()) {
                            // Opens the viewing screen with the row's entity under the extra
                            // "keyboard".
                            val intent = AnkoInternals.createIntent<KeyBoardLookActivity>(
                                this@MyKbSearchActivity,
                                KeyBoardLookActivity::class.java,
                                arrayOf("keyboard" to keyboard))
                            startActivity(intent)
                        }
                    }
                //编辑
                    R.id.item_keyboard_edit,
                    R.id.item_keyboardmy_edit -> {
                        if (checkToken()) {
                            val intent = AnkoInternals.createIntent<KeyBoardEditActivity>(
                                this@MyKbSearchActivity,
                                KeyBoardEditActivity::class.java,
                                arrayOf("keyboard" to keyboard))
                            startActivity(intent)
                        }
                    }
                //评论
                    R.id.item_keyboard_commit -> {
                        if (checkToken()) {
                            // Opens the same viewing screen, adding "type" = "comment" to the
                            // extras.
                            val intent = AnkoInternals.createIntent<KeyBoardLookActivity>(
                                this@MyKbSearchActivity,
                                KeyBoardLookActivity::class.java,
                                arrayOf("keyboard" to keyboard, "type" to "comment"))
                            startActivity(intent)
                        }
                    }
                //分享
                    R.id.item_keyboardmy_myshare -> {
                        // Opens a web page whose URL is the "keyshares" address from Apis with the
                        // keyboard id appended.
                        if (checkToken()) {
                            "${Apis.getHwUrlNew("keyshares")}${keyboard.id}".startWebActivity(this@MyKbSearchActivity)
                        }
                    }
                //喜欢
                    R.id.item_keyboard_like -> {
                        // isCollection 1 marks a keyboard already liked. Unliking needs
                        // confirmation in a dialog and passes 1 to the presenter, while liking is
                        // sent at once. Either result comes back through deleteLikeKeyBoard or
                        // addKeyBoard with the same position.
                        if (checkToken()) {
                            //点过赞
                            if (keyboard.isCollection?.toInt() == 1) {
                                showCommonTitleDialog(this@MyKbSearchActivity, getString(R.string.canclelike), getString(R.string.canclelike_content), getString(R.string.sure), getString(R.string.cancel), {
                                    presenter.deleteGameKeyCollection("${keyboard.id ?: ""}", position, 1)
                                }, {})
                            } else {
                                //点赞
                                presenter.addGameKeyCollection("${keyboard.id ?: ""}", position)
                            }
                        }
                    }
                //删除自己的键盘
                    R.id.item_keyboardmy_delete -> {
                        if (checkToken()) {
                            showCommonTitleDialog(this@MyKbSearchActivity, getString(R.string.detelekeyboard), getString(R.string.detele_content), getString(R.string.sure), getString(R.string.cancel), {

                                // Runs only after the dialog is confirmed. A null id is sent as
                                // "".
                                presenter.deleteKeyBoard(keyboard.id?.toString() ?: "", position)

                            }, {})
                        }
                    }
                }

            }
        }
        mykbsearch_recycler.apply {
            if (this != null) {
                layoutManager = LinearLayoutManager(context)
                // Adds vertical spacing of the qb_px_10 dimension between rows.
                addItemDecoration(HorSpacingItemDecoration( 0, context.resources.getDimension(R.dimen.qb_px_10).toInt(), false))
                adapter = mKeyBoardSearchAdapter
            }
        }
    }

    /**
     * Closes both indicators, then takes curPage from the response. Load-more stays on only while
     * totalPage exceeds curPage: page 2 of 3 keeps it on, and page 3 of 3 turns it off. A null
     * totalPage counts as 0.
     */
    override fun showkeyboardsearch(mMyGameKeysBean: MyKeyBoardBean) {
        super.showkeyboardsearch(mMyGameKeysBean)
        mykbsearch_refresh?.finishRefresh(0)
        mykbsearch_refresh?.finishLoadmore(0)
        curPage = mMyGameKeysBean.page?.toInt() ?: 0
        mykbsearch_refresh.isEnableLoadmore = (mMyGameKeysBean.totalPage ?: 0) > curPage
        mMyGameKeysBean.ydnGamekeys?.run {
            // Page 1 replaces the data, so a new query drops the old results; later pages are
            // appended.
            if (mMyGameKeysBean.page?.toInt() == 1) {
                mKeyBoardSearchAdapter?.setNewData(this)
            } else {
                mKeyBoardSearchAdapter?.addData(this)
            }
        } ?: findViewById<SmartRefreshLayout>(R.id.mykbsearch_refresh).setEnableLoadmore(false)

    }


    override fun searchFailed() {
        super.searchFailed()
        // A failed search closes the refresh and load-more indicators and leaves the list as it was.
        mykbsearch_refresh?.finishRefresh(0)
        mykbsearch_refresh?.finishLoadmore(0)
    }

    override fun deleteKeyBoard(position: Int) {
        super.deleteKeyBoard(position)
        // Removes the row at the position given when delete was confirmed, then redraws the whole
        // list.
        mKeyBoardSearchAdapter?.remove(position)
        mKeyBoardSearchAdapter?.notifyDataSetChanged()

    }

    /**
     * Marks the row liked and adds one to its count, with null counted as 0, so null becomes 1 and
     * 4 becomes 5. The entity is written back and only that row is redrawn.
     */
    override fun addKeyBoard(position: Int) {
        super.addKeyBoard(position)
        showToast("收藏成功")
        var game = mKeyBoardSearchAdapter?.getItem(position)
        var keyboardEntity = mKeyBoardSearchAdapter?.getItem(position)
        keyboardEntity?.isCollection = 1
        keyboardEntity?.apply {
            collectionCount = (collectionCount ?: 0) + 1
        }?.let {
            mKeyBoardSearchAdapter?.data?.set(position, it)
            mKeyBoardSearchAdapter?.notifyItemChanged(position, keyboardEntity)

        }
    }

    /**
     * Subtracts one from the row's count and sets isCollection to 2, the value the like branch
     * treats as not liked. A null count becomes -1. Only that row is then redrawn.
     */
    override fun deleteLikeKeyBoard(position: Int) {
        super.deleteLikeKeyBoard(position)
        var game = mKeyBoardSearchAdapter?.getItem(position)
        var keyboardEntity = mKeyBoardSearchAdapter?.getItem(position)
        keyboardEntity?.apply {
            collectionCount = (collectionCount ?: 0) - 1
        }
        keyboardEntity?.isCollection = 2
        keyboardEntity?.let {
            mKeyBoardSearchAdapter?.data?.set(position, it)
            mKeyBoardSearchAdapter?.notifyItemChanged(position, keyboardEntity)
        }
    }

    var ydnGamekeysList: MutableList<ComKeyboardEntity> = mutableListOf()
}
