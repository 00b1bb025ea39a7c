/*
 * A dialog that lets the user choose the keyboard group a keyboard is moved, copied, saved or
 * shared to, with the mode set by fromType "0" to "3". onViewCreated runs initView to set the
 * title and build the refresh layout, adapter and veiled list, then initData to request page 1,
 * then wires the clicks. The presenter reports back through the GroupManagerView overrides here,
 * and list callbacks replace or append adapter data only while the dialog is showing. Picking a
 * list row or the top current row opens a confirmation, and confirming dismisses and passes the
 * group's game id and id to groupCallBack.
 */
package net.dalmefen.fragment.groupmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.showCreateGroupDialog
import net.dalmefen.utils.showImage
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * fromType values other than "0" to "3" leave the title unset in initView and fall to the share
 * strings in showCommonDialog.
 */
class MoveGroupKeyboardDialogFragment(
    //fromType 来源 0:移动至组 1:复制至组 2:保存至组 3:分享键鼠
    var fromType: String,
    //游戏id
    var gameId: String? = "0",
    //组id
    var groupId: String? = "0",
    //不需要出现在数据列表中的数据id
    var skipEntry: String? = "",
    val gameCallback: () -> Unit,
    val groupCallBack: (gameid: String, groupid: String) -> Unit) : BaseDialogFragment<GroupManagerView, GroupManagerPresenter>(), GroupManagerView {

    override var presenter: GroupManagerPresenter = GroupManagerPresenterImpl()
    /**
     * Last page reported by showData, falling back to 1 when the bean has no page; load-more asks
     * for curPage + 1, so after page 2 it asks for page 3.
     */
    private var curPage = 1

    /**
     * Built in initView only when a context exists; changeState forwards list states to it.
     */
    private var loadGameEmptyView: CommEmptyView?=null

    internal var mMoveGroupAdapter: MoveGroupAdapter? = null

    /**
     * These four fields are filled by showTopView from the first topList entry, and the
     * current-row click passes them on with null turned into "".
     */
    var nowName: String? ="";
    var nowid:  String? ="";
    var nowGameId :  String? ="";
    var nowType :  String? ="";

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with a null root, so no parent is used for the layout's root parameters.
        return inflater.inflate(R.layout.view_keyboard_movegroup,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first so the adapter and veiled list exist before the page-1 result
        // from initData arrives.
        initView()
        initData()
        initViewClick()
    }

    private fun initViewClick() {
        requireView().findViewById<LinearLayout>(R.id.movegroup_game_ll).onClick {
            XrEvent.addEvent("cloud_menu_KBManager_gamegroup")
            // The game callback runs before the dialog is dismissed.
            gameCallback()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.movegroupview_close_iv).onClick {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.movegroup_create_ll).onClick {
            XrEvent.addEvent("cloud_menu_KBManager_newgroup")
            context?.showCreateGroupDialog {
                // The new group name goes to the presenter; addGroupSuccess, when called, reloads
                // page 1 so the new group appears.
                presenter?.addGameKeyGroup(it)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).onClick {
            showCommonDialog(nowName?:"",nowGameId?:"",nowid?:"")

        }
    }

    /**
     * Title and message are both chosen by fromType, and the message is formatted with the group
     * name, so fromType "1" with name "A" gives copy_keyboard and copy_keyboard_to with "A".
     * Cancel does nothing.
     */
    private fun showCommonDialog(name: String,gameid:String,id:String) {
        context?.showConnectComTwoBtnDialog("${when (fromType) {
            "0" -> getString(R.string.move_keyboard)
            "1" -> getString(R.string.copy_keyboard)
            "2" -> getString(R.string.save_keybaord)
            else -> getString(R.string.share_keyboard)
        }}", "${when (fromType) {
            "0" -> getString(R.string.move_keyboard_to, name)
            "1" -> getString(R.string.copy_keyboard_to, name)
            "2" -> getString(R.string.save_keybaord_to, name)
            else -> getString(R.string.share_keybaord_to, name)
        }}", getString(R.string.sure), getString(R.string.cancel), {  }) {
            // Dismiss first, then hand the chosen game id and group id to the caller.
            dismiss()
            groupCallBack(gameid,id)
        }
    }

    private fun initData() {
        // Always page 1; null ids become "". The result is applied only while isShowing() holds,
        // since requireView throws once the view is gone. Only this path unveils the list.
        presenter.getGamekeyGroupList(1,gameId?:"", skipEntry?:"" ,groupId?:"") {
            if (isShowing()) {
                requireView().findViewById<VeilRecyclerFrameView>(R.id.movegroup_rl)?.unVeil()
                this.mMoveGroupAdapter?.setNewData(it)
            }
        }
    }

    override fun showData(keyGroupBean: KeyGroupBean) {
        super.showData(keyGroupBean)
        // Keeps curPage in step with the page the presenter last returned, whether from refresh,
        // load-more or the first load.
        curPage = keyGroupBean.page ?: 1
        // Load-more stays enabled only while totalPage is above the current page: page 1 of 3
        // enables it, page 3 of 3 disables it. A null totalPage leaves the setting unchanged.
        keyGroupBean.totalPage?.toInt()?.let { totalPage ->
            requireView().findViewById<SmartRefreshLayout>(R.id.movegroup_smartrefresh).setEnableLoadmore(!(totalPage <= (keyGroupBean.page
                    ?: 1)))
        }
    }

    override fun showTopView(keyGroupBean: KeyGroupBean) {
        // Only the first topList entry is shown; an empty or null list hides the row.
        if (keyGroupBean.topList.isNullOrEmpty()){
            requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = View.GONE
        }else{
            nowName = keyGroupBean.topList?.get(0)?.name
            nowType = keyGroupBean.topList?.get(0)?.type
            nowGameId = keyGroupBean.topList?.get(0)?.gameid ?:""
            nowid = keyGroupBean.topList?.get(0)?.id ?:""
            // This shows the row in any mode, overriding the hiding done in initView.
            requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = View.VISIBLE
            context?.let {
                requireView().findViewById<ImageView>(R.id.item_group_bg).showImage(it,keyGroupBean.topList?.get(0)?.pic)
            }
            requireView().findViewById<TextView>(R.id.item_movegrouptitle_tv).text = keyGroupBean.topList?.get(0)?.name
            // The count is followed by the 项 suffix and reads "null项" when the count is null.
            requireView().findViewById<TextView>(R.id.item_groupnum_tv).text = "${keyGroupBean.topList?.get(0)?.gamekeyCount}项"
        }
    }

    override fun addGroupSuccess(groupId: String) {
        initData()
    }
    private fun initView() {

        // Modes "0", "1" and "3" hide the current row at first. Mode "2" shows it unless gameId is
        // exactly "", so a null gameId still shows it.
        when(fromType){
            "0"-> {
                requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.movegroupview_title_tv).text = getString(R.string.move_to)
            }
            "1"-> {
                requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.movegroupview_title_tv).text = getString(R.string.copy_to)

            }
            "2"->{
                requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = if(gameId != "") View.VISIBLE else View.GONE
                requireView().findViewById<TextView>(R.id.movegroupview_title_tv).text = getString(R.string.save_to)
            }
            "3"-> {
                requireView().findViewById<LinearLayout>(R.id.movegroup_now_ll).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.movegroupview_title_tv).text = getString(R.string.share_to)
            }
        }

        requireView().findViewById<SmartRefreshLayout?>(R.id.movegroup_smartrefresh)?.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context).apply { setPrimaryColors(ContextCompat.getColor(context, R.color.blue_182130)) })
            // Pull-to-refresh reloads page 1 and replaces the list.
            setOnRefreshListener {
                presenter.getGamekeyGroupList(1,gameId?:"", skipEntry?:"" ,groupId?:"") {
                    if (isShowing()) {
                        this@MoveGroupKeyboardDialogFragment.mMoveGroupAdapter?.setNewData(it)
                    }
                }
            }
            setOnLoadmoreListener {
                // Load-more requests the page after curPage and appends it to the list.
                presenter.getGamekeyGroupList(curPage + 1,gameId?:"", skipEntry?:"" ,groupId?:"") {
                    if (isShowing()) {
                        this@MoveGroupKeyboardDialogFragment.mMoveGroupAdapter?.addData(it)
                    }
                }
            }

        }
        // The adapter starts empty; data arrives through the presenter callbacks.
        mMoveGroupAdapter = MoveGroupAdapter(arrayListOf())
        context?.also { it ->
            loadGameEmptyView=  CommEmptyView(it,"抱歉，暂无内容",false,"",{},{
                presenter.getGamekeyGroupList(1,gameId?:"", skipEntry?:"" ,groupId?:"") {
                    if (isShowing()) {
                        this.mMoveGroupAdapter?.setNewData(it)
                    }
                }
            })
        }
        // With no context, loadGameEmptyView is still null here, so the adapter gets no empty
        // view.
        mMoveGroupAdapter!!.emptyView =loadGameEmptyView
        // Only taps on a row's root view act: the row's GroupBean feeds the confirmation dialog.
        mMoveGroupAdapter!!.setOnItemChildClickListener{ adapter, view, position ->
            when (view.id) {
                R.id.item_movegroup_root -> {
                    (adapter.data[position] as GroupBean).also {
                        context?.apply {
                            showCommonDialog(it.name ?: "", it.gameid ?: "", it.id ?: "")
                        }

                    }
                }
                else -> {}
            }

        }
        requireView().findViewById<VeilRecyclerFrameView?>(R.id.movegroup_rl)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mMoveGroupAdapter)
            // Eight placeholder rows are shown and the list is veiled until the first initData
            // result unveils it.
            addVeiledItems(8)
        }
        requireView().findViewById<VeilRecyclerFrameView>(R.id.movegroup_rl)?.veil()
    }

    override fun changeState(changeState: Int) {
        super.changeState(changeState)
        // Lets the empty view track the same loading or empty state as the base dialog.
        loadGameEmptyView?.changeState(changeState)
    }

    override fun finshRefresh() {
        // Both the load-more and the refresh indicators are ended, so either kind of request stops
        // its spinner here.
        requireView().findViewById<SmartRefreshLayout>(R.id.movegroup_smartrefresh)?.finishLoadmore()
        requireView().findViewById<SmartRefreshLayout>(R.id.movegroup_smartrefresh)?.finishRefresh()
    }

}
