/*
 * Shows the keyboards of one group in a paged, pull-to-refresh list and lets the user manage that
 * group. All view setup runs inside post: it wires the back, manage, delete and rename controls,
 * then calls loadRefreshData for page 1. Every server action goes through startGetRequest with
 * addMac-wrapped arguments that include the login token, and each write action reloads page 1 on
 * success so the list shows the change. getGamekeyListOfGroup is the single loader: it tracks
 * curPage, turns load-more on or off from totalPage, lifts the default keyboard to the top and
 * hands the list to setNewData on refresh or addData on load more. Row clicks go to
 * myKeyboarListener, and group deletion and renaming are mirrored into groupAdapter at index
 * position.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.ComResult
import net.dalmefen.fragment.groupmanager.GroupKeyboardManagerDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showComInputDialog
import net.dalmefen.utils.showConnectComTwoBtnDialog
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.view.CommEmptyView
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * groupEntity supplies the id, name and type code that decide which controls show; position is
 * that group's index in groupAdapter and is used to update or remove the matching row there after
 * a rename or delete.
 */
class GroupKeyboardListView(
    context: Context,
    val groupEntity: GroupEntity,
    val position: Int,
    var groupAdapter: KeyboardManagerAdapter? = null
) : FrameLayout(context) {
    /**
     * Receives preview and use clicks on keyboard rows; while it is null those clicks do nothing.
     */
    var myKeyboarListener: OnMyKeyboarListener? = null
    /**
     * Last page loaded successfully; load more asks for curPage + 1. It only changes when a
     * response carries a non-null groupList, so a failed request leaves it as it was.
     */
    private var curPage = 1
    /**
     * Created inside post, so it is null until the deferred setup runs; every use is null-safe, so
     * calls made before then are skipped.
     */
    private var keyboardAdapter: MyGroupKeyboardAdapter? = null
    /**
     * Empty-state view attached to the adapter; getGamekeyListOfGroup switches it to the no-data
     * or error state.
     */
    private var keyboardloadEmptyView: CommEmptyView? = null

    init {
        inflate(context, R.layout.fragment_group_keyboardlist, this)
        // Setup is deferred with post so that it runs once the view is in the hierarchy;
        // findViewById, parent and the adapters are only used from here on.
        post {

            val groupTv = findViewById<TextView>(R.id.groupname)
            groupTv.text = groupEntity.name
            // Back closes this view by removing it from its parent; if the cast to ViewGroup or
            // the removal throws, the exception is ignored and the view stays.
            findViewById<Button>(R.id.groupkeyboardlist_back).onClick {
                if (parent != null) {
                    try {
                        (parent as ViewGroup).removeView(this)
                    } catch (e: Exception) {
                    }
                }
            }

            // The last lambda reloads page 1, so the empty or error state offers a retry through
            // loadRefreshData; the other lambda does nothing.
            keyboardloadEmptyView = CommEmptyView(context, "暂无键盘", false, "", {

            }, {
                loadRefreshData()
            })

            val kRefresh =
                findViewById<SmartRefreshLayout>(R.id.groupkeyboardlist_refresh)

            // Load more starts off and is only turned on by getGamekeyListOfGroup when totalPage
            // exceeds the page just loaded.
            kRefresh.setEnableLoadmore(false)
            kRefresh.setEnableRefresh(true)
            val refreashHeader = MyRefreshHeader(context)
            refreashHeader.setPrimaryColors(refreashHeader.resources.getColor(R.color.transparent))
            refreashHeader.setLoaingColor(R.color.green_39db2b)
            kRefresh.setRefreshHeader(refreashHeader)
            kRefresh.setRefreshFooter(ClassicsFooter(context))
            //设置通用刷新监听
            kRefresh.setOnRefreshListener {
                loadRefreshData()
            }
            //设置通用加载监听
            kRefresh.setOnLoadmoreListener {
                // Appends the next page instead of replacing the list; curPage advances only
                // inside the loader, once that page succeeds.
                getGamekeyListOfGroup(curPage + 1, {
                    keyboardAdapter?.addData(it)
                    // After appending, the manage button is checked again with the same rules
                    // loadRefreshData uses for types "1" and "5"; for other types it keeps the
                    // visibility set by the last refresh.
                    if (groupEntity.type == "1") {
                        val button =
                            kRefresh.findViewById<Button>(R.id.groupkeyboardlist_manag)
                        button?.setVisible((keyboardAdapter?.data?.size ?: 0) > 2)
                    }
                    // Type "5" shows manage only if at least one loaded keyboard has isOfficial
                    // other than "1": three rows with "1", "1", "0" show it, and all "1" hide it.
                    if (groupEntity.type == "5") {
                        var hasNoSys = false
                        keyboardAdapter?.data?.forEach {
                            if (it.isOfficial != "1") {
                                hasNoSys = true
                            }
                        }
                        val button =
                            kRefresh.findViewById<Button>(R.id.groupkeyboardlist_manag)
                        button?.setVisible(hasNoSys)
                    }
                })
            }


            // The second argument is true only for type "3"; a null type is passed as "1".
            keyboardAdapter =
                MyGroupKeyboardAdapter(
                    ArrayList(),
                    groupEntity.type == "3",
                    groupEntity.type ?: "1"
                )
            keyboardAdapter?.run {
                setEmptyView(keyboardloadEmptyView)
                // Rows are read back from adapter.data by position and cast to ComKeyboardEntity,
                // so data must hold only that type.
                setOnItemChildClickListener { adapter, view1, position ->
                    val entity = adapter.data[position] as ComKeyboardEntity
                    when (view1.id) {
                        R.id.item_groupk_root -> {
                            // The listener of this menu takes the keyboard alone.
                            myKeyboarListener?.onPreviewKeyboard(entity)
                        }
                        R.id.item_groupk_detail -> {
                            myKeyboarListener?.useKeyboard(entity)
                        }
                        // Sets the tapped keyboard as the group's default, then reloads page 1 so
                        // the loader moves it to the top.
                        R.id.item_groupk_setdefault -> {
                            // Types other than "5" ask for confirmation first and act from the
                            // dialog's second lambda; type "5" sends the request at once. A null
                            // entity id skips the request, and a null group id is sent as an empty
                            // string.
                            if (groupEntity.type != "5") {
                                context.showConnectComTwoBtnDialog(
                                    "设为默认键盘",
                                    "设为置默认键盘后，系统将为您自动推送该键盘",
                                    "设为默认",
                                    "取消",
                                    {

                                    },
                                    {
                                        entity?.id?.toString()?.run {
                                            setDefaultGamekeyForGroup(this, groupEntity.id ?: "") {
                                                loadRefreshData()
                                            }
                                        }

                                    }
                                )

                            } else {
                                entity?.id?.toString()?.run {
                                    setDefaultGamekeyForGroup(this, groupEntity.id ?: "") {
                                        loadRefreshData()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Five veiled placeholder rows show until the first load ends; the loader's onFinish
            // calls unVeil.
            findViewById<VeilRecyclerFrameView>(R.id.groupkeyboardlist).run {
                setLayoutManager(LinearLayoutManager(context))
                setAdapter(this@GroupKeyboardListView.keyboardAdapter)
                addVeiledItems(5)
                veil()
            }
            // The manage dialog returns the chosen keyboard ids and an action code. The ids are
            // joined with joinToString's default ", " separator, so 12 and 15 become "12, 15", and
            // sent as a single ids value.
            findViewById<Button>(R.id.groupkeyboardlist_manag).onClick {
                addEvent("cloud_menu_KBManager_mine_manage")
                context.showFragmentDialog(
                    GroupKeyboardManagerDialogFragment(groupEntity) { keyid, i ->
                        groupKeyboardOption(
                            i,
                            keyid.joinToString { it.toString() }
                        )
                    }
                )
            }
            // Delete is only offered for group types "3" and "4".
            findViewById<Button>(R.id.groupkeyboardlist_delete).setVisible(
                groupEntity.type == "3" || groupEntity.type == "4"
            )
            findViewById<Button>(R.id.groupkeyboardlist_delete).onClick {
                addEvent("cloud_menu_KBManager_mine_deletegroup")
                context.showConnectComTwoBtnDialog(
                    "删除分组",
                    "删除后无法恢复！确定删除该分组？",
                    "删除",
                    "取消",
                    {

                    },
                    {
                        // Deletes on the server, then removes the row, notifies groupAdapter and
                        // takes this view off its parent, but only if position is still within
                        // groupAdapter's data. If the index is out of range the view stays open.
                        groupEntity.id?.run {
                            deleteGamekeyGroup(this) {
                                if ((groupAdapter?.data?.size ?: 0) > position) {
                                    groupAdapter?.remove(position)
                                    groupAdapter?.notifyItemRemoved(position)
                                    if (parent != null) {
                                        try {
                                            (parent as ViewGroup).removeView(this@GroupKeyboardListView)
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                )
            }
            // The rename icon is shown only for type "3".
            findViewById<ImageView>(R.id.groupname_editimg).setVisible(
                groupEntity.type == "3"
            )
            // Opens an input dialog filled with the current name; nothing happens when the name is
            // null.
            findViewById<ImageView>(R.id.groupname_editimg).onClick {
                groupEntity.name?.run {
                    context.showComInputDialog(
                        "重命名",
                        this,
                        "请输入分组名称"
                    ) {
                        groupEntity.id?.run {
                            // On success the new name goes into the title and into groupAdapter's
                            // entry at position, and that row is redrawn, so both views agree.
                            this@GroupKeyboardListView.updateGamekeyGroupName(this, it) {
                                groupTv.text = it
                                groupAdapter?.data?.get(position)?.name = it
                                groupAdapter?.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }


            // First load of page 1, made after every control has been wired.
            loadRefreshData()

        }
    }

    /**
     * Reloads from page 1 and replaces the whole list; used after every write so the shown data
     * matches the server.
     */
    private fun loadRefreshData() {
        getGamekeyListOfGroup(1, {
            keyboardAdapter?.setNewData(it)
            val button =
                findViewById<Button>(R.id.groupkeyboardlist_manag)
            // The manage button is first shown whenever there is at least one keyboard; types "1"
            // and "5" then override that.
            button.setVisible(keyboardAdapter?.data?.isNotEmpty() == true)
            // Type "1" needs more than two keyboards: 3 rows show the button, 2 hide it.
            if (groupEntity.type == "1") {
                button.setVisible((keyboardAdapter?.data?.size ?: 0) > 2)
            }
            // Same rule as on load more: the button shows only when some keyboard is not official
            // ("1").
            if (groupEntity.type == "5") {
                var hasNoSys = false
                keyboardAdapter?.data?.forEach {
                    if (it.isOfficial != "1") {
                        hasNoSys = true
                    }
                }
                button?.setVisible(hasNoSys)
            }
        })
    }

    /**
     * Runs the action picked in the manage dialog on keyId: 0 calls the move endpoint, 1 the copy
     * endpoint and 2 the removal from this group; other codes do nothing. Each path reloads page 1
     * on success.
     */
    private fun groupKeyboardOption(type: Int, keyId: String) {
        when (type) {
            // The move dialog gets the code as a string. Its first lambda opens a game picker and
            // moves with an empty group id and the picked game id, while its result lambda moves
            // with the chosen game and group ids.
            0 -> {
                context.showFragmentDialog(
                    MoveGroupKeyboardDialogFragment(
                        type.toString(),
                        "",
                        "",
                        "1",
                        {
                            //跳转选择游戏dialog
                            context.showFragmentDialog(
                                MoveGameKeyboardDialogFragment(type.toString()) {
                                    moveGamekeyToGroup(keyId, "", it) {
                                        loadRefreshData()
                                    }
                                })
                        }
                    ) { gameId, groupId ->
                        moveGamekeyToGroup(keyId, groupId, gameId) {
                            loadRefreshData()
                        }
                    })
            }
            // Same flow as code 0, but both routes call copyGamekeyToGroup.
            1 -> {
                context.showFragmentDialog(
                    MoveGroupKeyboardDialogFragment(
                        type.toString(),
                        "",
                        "",
                        "1",
                        {
                            //跳转选择游戏dialog
                            context.showFragmentDialog(
                                MoveGameKeyboardDialogFragment(type.toString()) {
                                    copyGamekeyToGroup(keyId, "", it) {
                                        loadRefreshData()
                                    }
                                })
                        }
                    ) { gameId, groupId ->
                        copyGamekeyToGroup(keyId, groupId, gameId) {
                            loadRefreshData()
                        }
                    })
            }
            // Removal needs this group's id; when it is null nothing is sent.
            2 -> {
                groupEntity.id?.run {
                    deleteGamekeyofGroup(keyId, this) {
                        loadRefreshData()

                    }
                }

            }
        }
    }

    /**
     * Sends the new name with the group id and token. callback runs only from onSuccess, so after
     * a failed request the title and groupAdapter keep the old name.
     */
    private fun updateGamekeyGroupName(groupid: String, name: String, callback: () -> Unit) {
        startGetRequest(
            "gamekey/updateGamekeyGroupName.json",
            args = addMac(
                Pair("groupId", groupid),
                Pair("newName", name),
                Pair("token", LoginManager.token)
            ),

            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }


            }
        )
    }

    /**
     * callback runs only on success, so the row and this view are kept if the delete fails.
     */
    private fun deleteGamekeyGroup(groupid: String, callback: () -> Unit) {
        startGetRequest(
            "gamekey/deleteGamekeyGroup.json",
            args = addMac(Pair("groupId", groupid), Pair("token", LoginManager.token)),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }


            }
        )
    }

    /**
     * Marks keyid as the default for groupid; the caller reloads inside callback.
     */
    private fun setDefaultGamekeyForGroup(keyid: String, groupid: String, callback: () -> Unit) {
        startGetRequest(
            "gamekey/setDefaultGamekeyForGroup.json",
            args = addMac(
                Pair("id", keyid),
                Pair("groupId", groupid), Pair("token", LoginManager.token)
            ),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }


            }
        )
    }

    /**
     * keyid may hold several ids joined by ", " and is sent as ids; groupid is empty when the
     * target was picked only by game.
     */
    private fun copyGamekeyToGroup(
        keyid: String,
        groupid: String,
        gameid: String,
        callback: () -> Unit
    ) {
        startGetRequest(
            "gamekey/copyGamekeyToGroup.json",
            args = addMac(
                Pair("ids", keyid),
                Pair("groupId", groupid),
                Pair("gameId", gameid), Pair("token", LoginManager.token)
            ),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }


            }
        )
    }

    /**
     * Takes the same arguments as copyGamekeyToGroup but calls the move endpoint.
     */
    private fun moveGamekeyToGroup(
        keyid: String,
        groupid: String,
        gameid: String,
        callback: () -> Unit
    ) {
        startGetRequest(
            "gamekey/moveGamekeyToGroup.json",
            args = addMac(
                Pair("ids", keyid),
                Pair("groupId", groupid),
                Pair("gameId", gameid), Pair("token", LoginManager.token)
            ),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }


            }
        )
    }

    /**
     * Removes the keyboards in keyid from groupid; callback runs only on success.
     */
    private fun deleteGamekeyofGroup(keyid: String, groupid: String, callback: () -> Unit) {
        startGetRequest(
            "gamekey/deleteGamekeyofGroup.json",
            args = addMac(
                Pair("groupId", groupid),
                Pair("ids", keyid), Pair("token", LoginManager.token)
            ),
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(response: Response<ComResult<String>>?) {
                    super.onSuccess(response)
                    callback()
                }

            }
        )
    }

    /**
     * Single loader for refresh and load more: it fetches page pager with 10 items per page and
     * passes the reordered list to successCallback, and the caller decides whether to replace or
     * append.
     */
    private fun getGamekeyListOfGroup(
        pager: Int,
        successCallback: (List<ComKeyboardEntity>) -> Unit
    ) {
        startGetRequest(
            "gamekey/getGamekeyListOfGroup.json",
            args = addMac(
                Pair("page", "$pager"),
                Pair("pageSize", "10"),
                Pair("token", LoginManager.token),
                Pair("groupId", groupEntity.id ?: ""),
                Pair("skipEntry", "1")
            ),
            callback = object : JsonCallback<ComResult<GroupKeyboardListBean>>() {
                override fun onSuccess(response: Response<ComResult<GroupKeyboardListBean>>?) {
                    super.onSuccess(response)
                    // A null response body or result skips the list update but still reaches the
                    // empty-state change below.
                    response?.body()?.result?.run {

                        findViewById<SmartRefreshLayout>(R.id.groupkeyboardlist_refresh)?.run {
                            // Load more stays on while pages remain: with totalPage 3, pages 1 and
                            // 2 enable it and page 3 disables it. A null totalPage counts as 1.
                            setEnableLoadmore((totalPage ?: 1) > pager)
                        }
                        groupList?.run {


                            // curPage is set before successCallback, so a refresh resets it to 1.
                            curPage = pager
                            // the default keyboard is moved to the top of the list
                            val dataTempList = ArrayList<ComKeyboardEntity>()
                            // For example, [A, B(default), C] becomes [B, A, C]; rows whose
                            // isdefault is null or not 1 keep their order.
                            var defaultKB: ComKeyboardEntity? = null
                            this.forEach {
                                if (it.isdefault != null && it.isdefault == 1) {
                                    defaultKB = it
                                } else {
                                    dataTempList.add(it)
                                }
                            }
                            defaultKB?.run {
                                dataTempList.add(0, this)
                            }
                            successCallback(dataTempList)
                        }
                    }
                    // Sets the empty view to its no-data state after every successful response,
                    // whether or not rows arrived.
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_NODATA)
                }

                // On failure the empty view switches to its error state, and the list and curPage
                // are left unchanged.
                override fun onError(response: Response<ComResult<GroupKeyboardListBean>>?) {
                    super.onError(response)
                    keyboardloadEmptyView?.changeState(CommEmptyView.STATE_ERROR)
                }

                // Runs when the request ends, after either success or error; it stops both the
                // refresh and load-more indicators and removes the placeholder veil.
                override fun onFinish() {
                    super.onFinish()
                    findViewById<SmartRefreshLayout>(R.id.groupkeyboardlist_refresh).finishLoadmore()
                    findViewById<SmartRefreshLayout>(R.id.groupkeyboardlist_refresh).finishRefresh()
                    findViewById<VeilRecyclerFrameView>(R.id.groupkeyboardlist).unVeil()
                }

            }
        )
    }


}
