/*
 * Shows a ranked, pull-to-refresh list of keyboard entries for one game, with row actions for
 * viewing, editing, commenting and toggling collection. The first load request in onViewCreated,
 * and each refresh after it, sends whatever mgameId holds at that moment, so setGameId has to run
 * before the view is created. The presenter replies through the view callbacks. initHotData fills
 * the adapter and ends the placeholder and refresh states. addKeyBoard, deleteLikeKeyBoard and
 * deleteKeyBoard then change single rows after a presenter request started from a row click.
 */
package net.dalmefen.fragment.keyboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_keyboardhot.*

import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.showCommonTitleDialog
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.support.v4.intentFor

class KeyBoardHotFragment : BaseFragment<KeyBoardContract.KeyBoardView, KeyBoardContract.KeyBoardPresenter>(),
    KeyBoardContract.KeyBoardView {

    companion object {

        @JvmStatic
        fun newInstance() = KeyBoardHotFragment()
    }

    /**
     * initNoDataView fills this before initView hands it to the adapter as its empty view, so the
     * call order in onViewCreated matters.
     */
    var empty: View? = null
    private var mKeyBoardHotdapter: KeyBoardHotdapter? = null
    override var presenter: KeyBoardContract.KeyBoardPresenter = KeyBoardPresenterImpl()
    private var mgameId: String = ""
    /**
     * initHotData appends to this on each load. addKeyBoard and deleteLikeKeyBoard write to it
     * using the same position that indexes the adapter.
     */
    var ydnGamekeysList: MutableList<ComKeyboardEntity> = mutableListOf<ComKeyboardEntity>()

    override fun showGameInfoMyKeyBoard(bean: MyKeyBoardBean?) {
        super.showGameInfoMyKeyBoard(bean)
    }

    override fun showkeyboardperpearl(bean: KeyBoardGoodsBean?) {
        super.showkeyboardperpearl(bean)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_keyboardhot, container, false)
    }

    /**
     * Stops the veil placeholders and ends the refresh with no delay. The adapter's data is
     * replaced with gameKeyList, while the same entries are appended to ydnGamekeysList.
     */
    override fun initHotData(gamekeyBen: GamekeyBen) {
        super.initHotData(gamekeyBen)
        keyboardhotRecycler.unVeil()
        keyboardhotRefresh?.finishRefresh(0)
        ydnGamekeysList.addAll(gamekeyBen.gameKeyList)
        mKeyBoardHotdapter?.setNewData(gamekeyBen.gameKeyList)
    }


    /**
     * The empty view must exist before initView attaches it. The first load request goes out only
     * after both setup steps.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNoDataView()
        initView()
        presenter.getGameInfoActivityKeyBoard(mgameId)
    }


    private fun initView() {
        keyboardhotRefresh
            .setEnableRefresh(true)
            .setEnableLoadmore(false)
            .setRefreshHeader(MyRefreshHeader(keyboardhotRefresh.context))
            .setOnRefreshListener { refreshLayout ->
                presenter.getGameInfoActivityKeyBoard(mgameId)
            }

        mKeyBoardHotdapter = KeyBoardHotdapter(mutableListOf())
        mKeyBoardHotdapter?.emptyView = empty

        // Clicks come only from the child ids that convert registers, and position indexes the
        // adapter's current data.
        mKeyBoardHotdapter?.setOnItemChildClickListener { adapter2, view, position ->
            val keyboardEntity = adapter2.data[position] as ComKeyboardEntity
            when (view.id) {
                R.id.item_keyboard_user -> {
                    // Nothing is sent when the entry has no id.
                    keyboardEntity.id?.toInt()?.let {
                        EventManager.sendEvent(Event(116, it))
                    }
                }
                R.id.item_keyboard_hotroot -> {
                    // Each navigation and collection action below runs only when checkToken()
                    // returns true.
                    if (checkToken()) {
                        startActivity(intentFor<KeyBoardLookActivity>("keyboard" to keyboardEntity))
                    }
                }
                R.id.item_keyboard_edit -> {
                    if (checkToken()) {
                        startActivity(intentFor<KeyBoardEditActivity>("keyboard" to keyboardEntity))

                    }

                }
                // Opens the same viewer as a row tap, but adds the extra "type" with the value
                // "comment".
                R.id.item_keyboard_commit->{
                    if (checkToken()) {
                        startActivity(intentFor<KeyBoardLookActivity>("keyboard" to keyboardEntity,"type" to "comment"))
                    }
                }
                R.id.item_keyboard_like -> {
                    if (checkToken()) {
                        // An entry with isCollection 1 needs confirmation in a dialog before
                        // removal. Any other value adds the collection at once. The row is updated
                        // later, when the presenter calls deleteLikeKeyBoard or addKeyBoard.
                        if (keyboardEntity.isCollection == 1) {
                            context?.let {
                                context?.showCommonTitleDialog(
                                    getString(R.string.canclelike),
                                    getString(R.string.canclelike_content),
                                    getString(R.string.sure),
                                    getString(R.string.cancel),
                                    doOK = {
                                        presenter.deleteGameKeyCollection(
                                            keyboardEntity.id?.toString() ?: "",
                                            position,1
                                        )
                                    }, doCancel = {
                                    }
                                )
                            }

                        } else {
                            presenter.addGameKeyCollection(
                                keyboardEntity.id?.toString() ?: "",
                                position
                            )
                        }
                    }

                }
            }

        }

        // Ten placeholder rows are added and veiled, which hides the real list until initHotData
        // calls unVeil.
        keyboardhotRecycler?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mKeyBoardHotdapter)
            addVeiledItems(10)
            veil()
        }
    }

    fun setGameId(mGameId: String) {
        mgameId = mGameId
    }

    /**
     * Removes the row at position from the adapter and then redraws the whole list.
     */
    override fun deleteKeyBoard(position: Int) {
        super.deleteKeyBoard(position)
        mKeyBoardHotdapter?.remove(position)
        mKeyBoardHotdapter?.notifyDataSetChanged()
    }

    /**
     * Success callback for an add. It marks the entry as collected and raises collectionCount by
     * one: 4 becomes 5, and a null count is taken as 0, so it becomes 1. The entry is then stored
     * back and only its row is redrawn, with the entity as payload.
     */
    override fun addKeyBoard(position: Int) {
        super.addKeyBoard(position)
        showToast("收藏成功")
        mKeyBoardHotdapter?.getItem(position)
        var keyboardBean: ComKeyboardEntity? = mKeyBoardHotdapter?.getItem(position)
        keyboardBean?.isCollection = 1
        var count = keyboardBean?.collectionCount ?: 0
        keyboardBean?.apply {
            count = count + 1
            collectionCount = count
        }

        keyboardBean?.apply {
            ydnGamekeysList[position] = this
            mKeyBoardHotdapter?.notifyItemChanged(position, this)

        }


    }

    /**
     * Reverses addKeyBoard. collectionCount drops by one (5 becomes 4), and isCollection is set to
     * 2, which convert draws with the unliked icon.
     */
    override fun deleteLikeKeyBoard(position: Int) {
        super.deleteLikeKeyBoard(position)
        mKeyBoardHotdapter?.getItem(position)
        var keyboardBean: ComKeyboardEntity? = mKeyBoardHotdapter?.getItem(position)

        keyboardBean?.apply {
            var count = collectionCount ?: 0
            count -= 1
            collectionCount = count
        }

        keyboardBean?.isCollection = 2


        keyboardBean?.apply {
            ydnGamekeysList[position] = this
            mKeyBoardHotdapter?.notifyItemChanged(position, this)

        }
    }


    /**
     * Inflated without a parent, so the adapter can attach it later as its empty view.
     */
    private fun initNoDataView() {
        empty = View.inflate(activity, R.layout.keyboard_error, null)

    }


}
