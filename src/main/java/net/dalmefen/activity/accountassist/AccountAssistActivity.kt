/*
 * Shows the user's saved game accounts in a refreshable list and starts a remote connection with a
 * chosen one. The activity is the view side of a GameDetail presenter: it asks the presenter for
 * the account list, and the presenter calls back into the view methods here to fill the list,
 * remove a deleted row or move the connect flow along. Connecting passes through a chain of
 * callbacks (real-name check, user guide, zone and queue choices). Each of them ends by handing a
 * parameter map back to presenter.startFreeConnect. The map given to showNewUserGuide is kept in a
 * field until the guide screen returns.
 */
package net.dalmefen.activity.accountassist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.requestLocationPermission
import net.dalmefen.utils.showBalanceDialog
import net.dalmefen.utils.showDeleteAccountDialog
import net.dalmefen.utils.showQueueDialog
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class AccountAssistActivity : BaseActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    private val TAG = "AccountAssistActivity"
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private val accountsAdapter = AccountAssistsAdapter(ArrayList())
    /**
     * Results for this code and for REQUESTCODE_NEWUSERGUIDE are handled in onActivityResult; the
     * add button's code 1000 has no branch there, so after adding, the list is reloaded only by
     * onResume.
     */
    val REQUESTCODE_EDIT = 1001
    val REQUESTCODE_NEWUSERGUIDE = 1002
    /**
     * Null until showNewUserGuide stores the presenter's map; onActivityResult reads it when the
     * guide screen returns to resume the connect.
     */
    var newUserGuideMap: Map<String, String>? = null


    override fun getTopTitle() = getString(R.string.accountassist)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_assist)
        // The bean and position come from the adapter at click time; delete passes the position on
        // so onDeleteOwnAccountSuccess can remove that same row.
        accountsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val accountbean = adapter.data[position] as SelfAccountBean
            when (view.id) {
                R.id.item_account_delete -> {
                    showDeleteAccountDialog(this) {
                        presenter.deleteOwnAccount(accountbean.id, position)
                    }
                }
                R.id.item_account_layout,R.id.item_account_set -> {
                    startActivityForResult(intentFor<AccountEditAcitivity>("account" to accountbean,"position" to position), REQUESTCODE_EDIT)
                }
                R.id.item_account_sure -> {
                    // The connect request is made only inside the callback given to the permission
                    // helper, using the clicked account's name and password.
                    requestLocationPermission(this) {
                        presenter.freeConnectionUse(userName = accountbean.accountname, userPassword = accountbean.accountpassword)
                    }
                }
            }
        }
        val selfaccountrefresh = findViewById<SmartRefreshLayout>(R.id.selfaccountrefresh)
        // Only pull-down refresh is used; the list is loaded whole by listOwnAccount, with no
        // paging.
        selfaccountrefresh.setEnableLoadmore(false)
        selfaccountrefresh.setRefreshHeader(MyRefreshHeader(selfaccountrefresh.context).apply {
            setPrimaryColors(resources.getColor(R.color.transparent))
            setLoaingColor(R.color.comm_bg_green)
        })
        // The spinner started here is stopped in showSelfAccounts when the presenter answers.
        selfaccountrefresh.setOnRefreshListener {
            presenter.listOwnAccount()
        }
        findViewById<RecyclerView>(R.id.accountassistlist).apply {
            layoutManager = LinearLayoutManager(this@AccountAssistActivity)
            adapter = accountsAdapter
        }

        onClick(findViewById(R.id.accountassist_add)) {
            startActivityForResult(intentFor<AccountEditAcitivity>(), 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list on first display and after returning from
        // any screen this activity opened.
        presenter.listOwnAccount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An edit result reloads the list only on RESULT_OK, so a cancelled edit leaves the rows
        // as they are.
        if (requestCode == REQUESTCODE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.listOwnAccount()
            }
        } else if (requestCode == REQUESTCODE_NEWUSERGUIDE) {
            // The guide branch ignores resultCode: any return from the guide resumes the connect
            // with the stored map, and nothing happens if no map was stored.
            newUserGuideMap?.let {
                presenter.startFreeConnect(it)
            }
        }
    }

    override fun showSelfAccounts(accounts: MutableList<SelfAccountBean>?) {
        // The refresh is finished before the null check, so the spinner stops even when the
        // presenter delivers null and the old rows stay.
        findViewById<SmartRefreshLayout>(R.id.selfaccountrefresh).finishRefresh()
        accounts?.let {
            accountsAdapter.setNewData(accounts)
        }
    }

    override fun onDeleteOwnAccountSuccess(position: Int) {
        super.onDeleteOwnAccountSuccess(position)
        // Removes the row locally instead of reloading the list.
        accountsAdapter.remove(position)
    }

    override fun showNewUserGuide(paramMap: Map<String, String>) {
        newUserGuideMap = paramMap
        // The map is stored first because the connect continues only in onActivityResult, after
        // the guide screen closes.
        startActivityForResult(intentFor<UserCourseActivity>("courseUrl" to "${Apis.getUserGuideUrls("guide1")}&source=1"), REQUESTCODE_NEWUSERGUIDE)
    }

    override fun showVerifiedDialog(paramMap: Map<String, String>) {
        super.showVerifiedDialog(paramMap)
        // The first callback does nothing; the second and third both go on to the user guide check
        // with the same map.
        realNameVerify(this, "game", {}, {
            presenter.startCheckUserGuide(paramMap)
        }, {
            presenter.startCheckUserGuide(paramMap)
        })
    }

    override fun connectSuccess(encry: ConnectUseResult, gameid: String?, goodsCode: String?, accountName: String?) {
        hideProgressDialog()
        LogUtil.i(TAG, "connectSuccess encry=${encry.encryptedHost}")
        startWebRtcConnect(1, 0, encry.cptId, encry.userCptId,
                encry.md5Token, encry.ice_stun, encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername, encry.codePattern, encry.gateway, gameid, goodsCode, accountName)
    }
    /**
     * The entity is not used; the dialog's action only opens the top-up screen.
     */
    override fun noBalance(entity: ConnectUseResult?) {
        showBalanceDialog(this) {
            startActivity<FillMoneyActivity>()
        }
    }

    override fun noFreeTime(uselimit: String, tabindex: String, content: String, card: TimeTicketEntity?, connectLocation: String) {
        startWebActivity(Apis.getHwUrlNew("strategyfrist"), this)
    }

    override fun connectFinish() {
        hideProgressDialog()
    }

    override fun connecting(userCptId: String, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, steamGameid: String?) {
        // A blank userCptId sends the user to the computers screen instead of connecting.
        if (!userCptId.isBlank()) {
            presenter.connectUse(userCptId,gameid, goodsCode, accountName)
        } else {
            startActivity<MyComputersActivity>()
        }
    }

    override fun changeLineupTypeConnect(msg: String, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        showQueueDialog(this, msg) {
            // Confirming the queue dialog clears the line-up flag, sends EVENT_LINEUPDISABLED,
            // marks the request with isQueue "1" and restarts the connect with the updated map.
            LoginManager.setLineUping(false)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPDISABLED))
            paramMap["isQueue"] = "1"
            presenter.startFreeConnect(paramMap)
        }
    }

    override fun showShareGameDialog(shareLink: String?, shareTitle: String?, shareImage: String?, shareContent: String?) {
    }

    override fun connectByOtherTerminal(message: String?, userCptId: String?, gameid: String?, goodsCode: String?, accountName: String?, gameKeyId: String?, modId: String?, code: String?, isCafe: Boolean?, isSelfCpt: Boolean?) {
        // The dialog appears only when both message and userCptId are present; otherwise the call
        // does nothing.
        if (message != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(this, message, {
                // The dialog's action asks the presenter to repair the host, passing true and the
                // game, goods and account values.
                presenter.repairHost(userCptId, true,gameid, goodsCode, accountName)
            })
        }
    }

    override fun selectZone(paramMap: Map<String, String>, waitTime: Int) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        // The zone chosen in the dialog is stored as zoneId before the connect is restarted.
        val zone = ZoneDialogFragment(waitTime = waitTime) {
            paramMap["zoneId"] = it
            presenter.startFreeConnect(paramMap)
        }
        zone.show(supportFragmentManager, "zoneselect")
    }

    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        // The presenter hands on the map it built; choices made here are written back into it.
        val paramMap = paramMap as MutableMap<String, String>
        val queue = LineUpDialogFragment(queueEntity) {
            val config = queueEntity.config
            // null when the queue config carries no usage limit
            val useLimit =
                if (config != null && config.contains("useLimit"))
                    JSON.parseObject(config).getString("useLimit") ?: ""
                else
                    null

            // Here the zone dialog gets the queue's useLimit instead of a wait time. Its choice
            // sets both isQueue "1" and zoneId before restarting the connect.
            val zone = ZoneDialogFragment(useLimit) {
                paramMap["isQueue"] = "1"
                paramMap["zoneId"] = it
                presenter.startFreeConnect(paramMap)
            }
            zone.show(supportFragmentManager, "zoneselect")
        }
        // The zone dialog opens only after the user acts in the queue dialog, so queue and zone
        // choices reach the presenter together in one call.
        queue.show(supportFragmentManager)
    }

}
