/*
 * Shows the keyboards of one group in a dialog and lets the user select some to rename, move, copy
 * or delete. Pages of ten come from a GET request into the adapter, which also keeps the selection
 * as a map keyed by keyboard id. Row taps and the select-all checkbox both edit that map, and
 * onSelectSizeChanged then refreshes the title and which action buttons are enabled. Rename is
 * sent straight to the server, while move, copy and delete only hand the selected ids to the
 * caller's callback and close the dialog. A flag stops the checkbox listener from reacting when
 * the checkbox is changed from code.
 */
package net.dalmefen.fragment.groupmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import java.net.URLEncoder

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.GameKeyResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.http.startPostRequest
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showComInputDialog
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.keyboardlabby.GroupEntity
import net.dalmefen.view.keyboardlabby.GroupKeyboardListBean
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class GroupKeyboardManagerDialogFragment() :
    BaseDialogFragment<GroupManagerView, GroupManagerPresenter>() {

    /**
     * Its type decides whether move and copy are shown, and its id is sent with every page
     * request.
     */
    lateinit var group: GroupEntity
    /**
     * Receives the selected keyboard ids and an operation type: the move button passes 0, copy
     * passes 1 and delete passes 2.
     */
    lateinit var callBack: (keyboardIds: List<Int>, operationType: Int) -> Unit

    /**
     * The fragment manager re-creates the dialog after a rotation or a restore through the
     * no-argument constructor, without a group or a callback; such a dialog closes in
     * onViewCreated.
     */
    constructor(
        group: GroupEntity,
        callBack: (keyboardIds: List<Int>, operationType: Int) -> Unit
    ) : this() {
        this.group = group
        this.callBack = callBack
    }

    /**
     * Holds both the loaded rows and the selectKeyboardIds map that every action button reads.
     */
    var keyboardAdapter: GroupmanagerKeyboardAdapter? = null
    private var keyboardloadEmptyView: CommEmptyView? = null


    /**
     * Set just before code changes the select-all checkbox, so the checkbox listener skips that
     * one change instead of selecting or clearing every row.
     */
    private var isSelectAllChangedByAdapter: Boolean = false

    override var presenter: GroupManagerPresenter = GroupManagerPresenterImpl()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without a parent, so layout parameters from the root of
        // view_groupkeyboardmanager are not applied against a container.
        return inflater.inflate(R.layout.view_groupkeyboardmanager, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning here also keeps the later reads of group.type and group.id from throwing on an
        // uninitialized lateinit.
        if (!::group.isInitialized) return dismissAllowingStateLoss()
        requireView().findViewById<SmartRefreshLayout>(R.id.groupmanager_refresh).let {
            it.setEnableLoadmore(false)
            it.setEnableRefresh(true)
            it.setRefreshHeader(MyRefreshHeader(it.context).apply {
                setPrimaryColors(resources.getColor(R.color.transparent))
                setLoaingColor(R.color.green_39db2b)
            })
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setOnRefreshListener {
                // Pull-to-refresh reloads from page 1 and replaces the list, but only while the
                // fragment is still attached.
                getGamekeyListOfGroup(1) {
                    if (!isAdded || isRemoving) {
                        return@getGamekeyListOfGroup
                    }
                    keyboardAdapter?.setNewData(it)
                }
            }
            it.setOnLoadmoreListener {
                // Appends the next page, so curPage must track the last page that loaded; for
                // example, after page 2 succeeds this asks for page 3.
                getGamekeyListOfGroup(curPage + 1) { keyboardAdapter?.addData(it) }
            }
        }

        keyboardloadEmptyView =
            context?.let {
                // The empty view is created once here and switched later by getGamekeyListOfGroup,
                // to the no-data state after a success or the error state after a failure.
                CommEmptyView(it, "暂无键盘", false, "", {}, {})
            }
        keyboardAdapter =
            GroupmanagerKeyboardAdapter(mutableListOf<ComKeyboardEntity>()).apply {
            keyboardloadEmptyView?.let {
                setEmptyView(it)
            }
            setOnItemClickListener { adapter, _, pos ->
                var data = adapter.data[pos] as ComKeyboardEntity
                // Rows with status 3 cannot be toggled, and select-all skips them as well.
                if (data.status != null && data.status == 3) {
                    return@setOnItemClickListener
                }
                if (selectKeyboardIds.containsKey(data.id)) {
                    selectKeyboardIds.remove(data.id)
                } else {
                    // A row whose id is null never enters the selection, because the map is keyed
                    // by id.
                    data.id?.let { selectKeyboardIds[it] = data }
                }
                notifyItemChanged(pos)
                onSelectSizeChanged()
                // The checkbox follows whether the selection covers every loaded row; for example,
                // with 5 rows loaded, tapping the fifth unselected one makes 5 == 5 and checks it.
                var isallselect = selectKeyboardIds.size == adapter.data.size
                // The flag is raised only when the checked state will really change, because an
                // unchanged state fires no listener and the flag would stay set, making the next
                // user click be ignored.
                if ((view!!.findViewById(R.id.groupmanager_topbar_selectall) as CheckBox).isChecked != isallselect) {
                    isSelectAllChangedByAdapter = true
                    (view!!.findViewById(R.id.groupmanager_topbar_selectall) as CheckBox).isChecked =
                        isallselect
                }
            }
        }

        (requireView().findViewById<VeilRecyclerFrameView>(R.id.groupmanager_keyboardlist)).apply {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(keyboardAdapter)
            // Ten placeholder rows, matching the page size, stay veiled until the first request's
            // onFinish unveils the list.
            addVeiledItems(10)
            veil()
        }
        (view!!.findViewById(R.id.groupmanager_topbar_selectall) as CheckBox).onCheckedChange { compoundButton, b ->

            if (isSelectAllChangedByAdapter) {
                isSelectAllChangedByAdapter = false;
                return@onCheckedChange
            }
            keyboardAdapter?.run {
                if (b) {
                    // Select-all adds every selectable row with an id to the map; unchecking
                    // clears the map completely.
                    for (item in data) {
                        if (item.status == 3) {
                            continue
                        }
                        item.id?.let { selectKeyboardIds[it] = item }
                    }
                    notifyDataSetChanged()
                } else {
                    selectKeyboardIds.clear()
                    notifyDataSetChanged()
                }
                onSelectSizeChanged()
            }
        }

        (view!!.findViewById(R.id.groupmanager_rename) as TextView).onClick {
            addEvent("cloud_menu_KBManager_mine_manage_rename")
            keyboardAdapter?.selectKeyboardIds?.run {
                if (values.isEmpty()) {
                    context?.let { Toast.makeText(it, "请选择键盘", Toast.LENGTH_SHORT).show() }
                    return@run
                }
                // Rename is enabled only when exactly one keyboard is selected, so the first key
                // is that keyboard.
                var keyboard = get(keys.toList()[0])
                keyboard?.let {
                    context?.showComInputDialog(
                        "重命名", "", "请输入键盘名称"
                    ) {
                        // After the server accepts, the local row with the same id gets the new
                        // name and only that row is redrawn; if no row matches, nothing changes.
                        keyboardRename(keyboard?.id.toString(), it) {
                            var index = -1
                            keyboardAdapter?.data?.forEachIndexed { index_item, comKeyboardEntity ->
                                if (comKeyboardEntity.id == keyboard?.id) {
                                    index = index_item
                                }
                            }
                            if (index >= 0) {
                                keyboardAdapter?.data?.get(index)?.keyboard = it
                                keyboardAdapter?.notifyItemChanged(index)
                            }
                        }
                    }

                }
            }
        }
        (view!!.findViewById(R.id.groupmanager_move) as TextView).let {
            // Move and copy are hidden for groups whose type is "1"; delete and rename stay
            // visible.
            it.setVisible(group.type != "1")
            it.onClick {
                addEvent("cloud_menu_KBManager_mine_manage_move")
                keyboardAdapter?.selectKeyboardIds?.run {
                    if (isEmpty()) {
                        context?.let { Toast.makeText(it, "请选择键盘", Toast.LENGTH_SHORT).show() }
                        return@run
                    }
                    // The dialog does not move anything itself; the caller gets the ids with type
                    // 0 and the dialog closes.
                    callBack.invoke(keys.toList(), 0)
                    dismiss()
                }
            }
        }


        (view!!.findViewById(R.id.groupmanager_copy) as TextView).let {
            it.setVisible(group.type != "1")
            it.onClick {
                addEvent("cloud_menu_KBManager_mine_manage_copy")
                keyboardAdapter?.selectKeyboardIds?.run {
                    if (isEmpty()) {
                        context?.let { Toast.makeText(it, "请选择键盘", Toast.LENGTH_SHORT).show() }
                        return@run
                    }
                    callBack.invoke(keys.toList(), 1);
                    dismiss()
                }
            }

        }
        (view!!.findViewById(R.id.groupmanager_delete) as TextView).onClick {
            addEvent("cloud_menu_KBManager_mine_manage_delete")
            keyboardAdapter?.selectKeyboardIds?.run {
                if (isEmpty()) {
                    context?.let { Toast.makeText(it, "请选择键盘", Toast.LENGTH_SHORT).show() }
                    return@run
                }
                // Here the callback with type 2 and the dismiss sit only in the confirmation
                // dialog's second action, not in the button's own click.
                context?.showConnectComTwoBtnDialog("删除键盘", "删除后无法恢复！确定删除键盘？", "确定", "取消", {}, {
                    callBack.invoke(keys.toList(), 2);
                    dismiss()
                })
            }
        }
        (view!!.findViewById(R.id.groupmanager_topbar_close) as ImageView).onClick {
            dismiss()
        }

        // First load when the dialog opens: page 1 replaces the adapter's empty starting list.
        getGamekeyListOfGroup(1) {
            if (!isAdded || isRemoving) {
                return@getGamekeyListOfGroup
            }
            keyboardAdapter?.setNewData(it)
        }
    }

    /**
     * With 2 keyboards selected, for example, the title shows 2, rename is disabled, and move,
     * copy and delete are enabled.
     */
    private fun onSelectSizeChanged() {
        (view!!.findViewById(R.id.groupmanager_topbar_title) as TextView).text =
            "已选中${keyboardAdapter?.selectKeyboardIds?.keys?.size}项"
        (view!!.findViewById(R.id.groupmanager_rename) as TextView).isEnabled =
            (keyboardAdapter?.selectKeyboardIds?.keys?.size ?: 0) == 1
        (view!!.findViewById(R.id.groupmanager_move) as TextView).isEnabled =
            (keyboardAdapter?.selectKeyboardIds?.keys?.size ?: 0) > 0
        (view!!.findViewById(R.id.groupmanager_copy) as TextView).isEnabled =
            (keyboardAdapter?.selectKeyboardIds?.keys?.size ?: 0) > 0
        (view!!.findViewById(R.id.groupmanager_delete) as TextView).isEnabled =
            (keyboardAdapter?.selectKeyboardIds?.keys?.size ?: 0) > 0
    }

    /**
     * The page number of the last page that returned a list; it starts at 1 and load-more asks for
     * the page after it.
     */
    private var curPage: Int = 1

    /**
     * The new name is URL-encoded as UTF-8 before it is added to the request parameters, and
     * callBack runs only on success.
     */
    fun keyboardRename(keyboardId: String, newName: String, callBack: () -> Unit) {
        startPostRequest(
            "gamekey/updateGameKey.json",
            addMac(
                "KeyBoard" to URLEncoder.encode(
                    newName,
                    "UTF-8"
                ),
                "token" to LoginManager.token,
                "keyboardId" to keyboardId
            ),
            callback = object : JsonCallback<ComResult<GameKeyResult>>() {
                override fun onSuccess(response: Response<ComResult<GameKeyResult>>?) {
                    super.onSuccess(response)
                    callBack()
                }

                override fun onError(response: Response<ComResult<GameKeyResult>>?) {
                    super.onError(response)
                    var e = response?.exception
                    // Server-side failures come as MyException and their own message is shown; any
                    // other failure shows a generic rename-failed toast.
                    if (e is MyException) {
                        context?.run {
                            Toast.makeText(context, e.errorBean.message, Toast.LENGTH_SHORT).show()
                        }
                        return
                    }
                    context?.run {
                        Toast.makeText(
                            context,
                            "重命名失败",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }


    /**
     * Every request asks for ten items of the group, and the result is passed on only when the
     * response contains a list.
     */
    private fun getGamekeyListOfGroup(
        page: Int,
        successCallback: (List<ComKeyboardEntity>) -> Unit
    ) {
        startGetRequest(
            "gamekey/getGamekeyListOfGroup.json",
            addMac(
                "page" to "${page}",
                "pageSize" to "10",
                "token" to LoginManager.token,
                "groupId" to (group.id ?: ""),
                "skipEntry" to "2"
            ),
            callback = object : JsonCallback<ComResult<GroupKeyboardListBean?>>() {


                override fun onSuccess(response: Response<ComResult<GroupKeyboardListBean?>>?) {
                    super.onSuccess(response)
                    response?.body()?.result?.run {
                        this@GroupKeyboardManagerDialogFragment.view?.findViewById<SmartRefreshLayout>(R.id.groupmanager_refresh)
                            ?.setEnableLoadmore((totalPage ?: 1) > page)
                        groupList?.run {
                            // curPage moves only when a list arrived, so an empty or failed page
                            // leaves the next load-more asking for the same page again.
                            curPage = page
                            successCallback(this)
                        }
                    }
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                override fun onError(response: Response<ComResult<GroupKeyboardListBean?>>) {
                    super.onError(response)
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                override fun onFinish() {
                    super.onFinish()
                    // onFinish runs after both success and error, so the veil and both refresh
                    // spinners always stop; the view is read nullably because the dialog may
                    // already be gone.
                    this@GroupKeyboardManagerDialogFragment.view?.findViewById<VeilRecyclerFrameView>(R.id.groupmanager_keyboardlist)?.unVeil()
                    this@GroupKeyboardManagerDialogFragment.view?.findViewById<SmartRefreshLayout>(R.id.groupmanager_refresh)
                        ?.finishLoadmore()
                    this@GroupKeyboardManagerDialogFragment.view?.findViewById<SmartRefreshLayout>(R.id.groupmanager_refresh)
                        ?.finishRefresh()
                }
            })
    }


}
