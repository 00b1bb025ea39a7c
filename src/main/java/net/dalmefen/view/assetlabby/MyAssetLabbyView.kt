/*
 * Builds a slide-in panel with two top-level tabs, game accounts and cloud disks, each holding two
 * sub-tabs whose list views are created lazily and cached in two maps. Radio-group listeners are
 * wired inside post, then each group is checked once so that its default sub-tab is shown. Child
 * list views report back through the self and exchange account listener interfaces, and those
 * callbacks send launch requests that need cptId. Navigation goes out through client, and a
 * successful launch is passed to listener. Changing the visibility refreshes every cached child,
 * and hiding the panel clears the current game context.
 */
package net.dalmefen.view.assetlabby

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import kotlinx.android.synthetic.main.view_assetlabby.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromLeft
import net.dalmefen.utils.showcleargameHistoydialog
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MyAssetLabbyView constructor(
    context: Context, val listener: OnAssetLabbyListener
) : FrameLayout(context), OnSelfAccountListener, OnExAccountListener {
    private val TAG = "MyAssetLabbyView"
    // key 1: own accounts / my disks, key 2: exchanged accounts / exchanged disks
    private val accountViewMap = mutableMapOf<Int, View>()
    /**
     * Holds the cached MyDiskListView instances under the same keys, filled only once cptId is
     * non-null.
     */
    private val diskViewMap = mutableMapOf<Int, View>()
    /**
     * Needed before a disk list can be built and before either one-key launch, which do nothing
     * while it is null.
     */
    var cptId: String? = null
    /**
     * Each disk view copies this reference when it is created, so assigning a new client later
     * does not reach disk views already cached.
     */
    var client: PlayControl? = null
    /**
     * Set by openAccountManager and reset when the panel is hidden; it is sent as an empty string
     * when null.
     */
    private var curGameId: String? = null
    private var curGameName: String? = null

    init {
        // Attaches the inflated layout to this FrameLayout, so the synthetic view properties used
        // below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_assetlabby, this)
        // Wiring is deferred to the message queue, so no listener fires during construction
        // itself.
        post {
            myasset_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.assetlabby_account_rb -> {
                        XrEvent.addEvent("cloud_menu_MyResources_GameAccount")
                        gameacountlayout.visibility = View.VISIBLE
                        yundisklayout.visibility = View.GONE
                    }
                    R.id.assetlabby_disk_rb -> {
                        XrEvent.addEvent("cloud_menu_MyResources_HardDisk")
                        gameacountlayout.visibility = View.GONE
                        yundisklayout.visibility = View.VISIBLE
                    }
                }
            }
            // Checking after the listener is set makes it run once, so the account tab starts
            // visible.
            myasset_rg.check(R.id.assetlabby_account_rb)
            account_rg.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.gameaccount_self_rb -> {
                        XrEvent.addEvent("cloud_menu_MyResources_GameAccount_MyAccount")
                        gameaccount_viewcontainer.run {
                            removeAllViews()
                            // getOrPut creates the list only on first selection and then reuses
                            // it, so switching tabs keeps its state.
                            addView(accountViewMap.getOrPut(1) {
                                SelfAccountListView(context).also {
                                    it.selfListener = this@MyAssetLabbyView
                                }
                            })
                        }
                        assetlabby_addaccount.visibility = View.VISIBLE
                        goexchangeaccount.visibility = View.GONE
                    }
                    R.id.gameaccount_exchange_rb -> {
                        XrEvent.addEvent("menu_MyResources_GameAccount_AccountExchange")
                        gameaccount_viewcontainer.run {
                            removeAllViews()
                            addView(accountViewMap.getOrPut(2) {
                                ExchangeAccountListView(context).also {
                                    it.exAccountListener = this@MyAssetLabbyView
                                }
                            })
                        }
                        assetlabby_addaccount.visibility = View.GONE
                        goexchangeaccount.visibility = View.VISIBLE
                    }
                }
            }
            // Selecting the exchange sub-tab builds and caches the ExchangeAccountListView (key 2)
            // right away.
            account_rg.check(R.id.gameaccount_exchange_rb)
            myasset_disk_rb.onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.disk_my_rb -> {
                        XrEvent.addEvent("cloud_menu_MyResources_HardDisk_MyHardDiks")
                        disk_viewcontainer.run {
                            removeAllViews()
                            // When no view is cached and cptId is null, return@run skips addView,
                            // so the container stays empty after removeAllViews until a later
                            // selection finds cptId set.
                            addView(if (diskViewMap.containsKey(1)) diskViewMap[1] else cptId?.let {
                                MyDiskListView(context, 1,it).also { view ->
                                    diskViewMap[1] = view
                                    view.webrtcclient = client
                                }
                            } ?: return@run)
                        }
                        goexchangedisk.visibility = View.GONE
                        disk_buynow.visibility = View.VISIBLE
                    }
                    R.id.disk_exchange_rb -> {
                        XrEvent.addEvent("cloud_menu_MyResources_HardDisk_ExchangeHardDiks")
                        disk_viewcontainer.run {
                            removeAllViews()
                            addView(if (diskViewMap.containsKey(2)) diskViewMap[2] else cptId?.let {
                                MyDiskListView(context, 2,it).also { view ->
                                    diskViewMap[2] = view
                                    view.webrtcclient = client
                                }
                            } ?: return@run)
                        }
                        goexchangedisk.visibility = View.VISIBLE
                        disk_buynow.visibility = View.GONE
                    }
                }
            }
            // If cptId is still null here, the exchange disk container stays empty, although the
            // button visibilities below are still applied.
            myasset_disk_rb.check(R.id.disk_exchange_rb)
            assetlabby_addaccount.onClick {
                XrEvent.addEvent("cloud_MyAccount_AddAccount")
                // Works only after the self-account sub-tab has been opened once; before that key
                // 1 is absent and the click only logs the event.
                accountViewMap[1]?.run {
                    (this as SelfAccountListView).addNewAccount()
                }
            }
            goexchangeaccount.onClick {
                XrEvent.addEvent("cloud_AccountExchange_GoExchange")
                // The first callback receives a boolean and only logs which of its two outcomes
                // happened; only the second callback performs the navigation through client.
                showcleargameHistoydialog(context,"前往兑换", "是否暂时离开云电脑前往兑换？" ,
                    {cleardata->
                        if(cleardata){
                            addEvent("cloud_AccountExchange_GoExchange_close")
                        }else{
                            addEvent("cloud_AccountExchange_GoExchange_cancel")
                        }
                    },{
                        addEvent("cloud_AccountExchange_GoExchange_once")
                        // Missing game id or name are passed as empty strings.
                        client?.goRentAccount(curGameId ?: "", curGameName ?: "")
                    })
            }
            disk_buynow.onClick {
                XrEvent.addEvent("cloud_MyHardDiks_buy")
                showcleargameHistoydialog(context,"前往购买", "是否暂时离开云电脑前往购买？" ,
                    {cleardata->
                        if(cleardata){
                            addEvent("cloud_MyHardDiks_buy_close")
                        }else{
                            addEvent("cloud_MyHardDiks_buy_cancel")
                        }
                    },{
                        addEvent("cloud_MyHardDiks_buy_once")
                        client?.buyDisk()
                    })
            }
            goexchangedisk.onClick {
                XrEvent.addEvent("cloud_ExchangeHardDiks_GoExchange")
                showcleargameHistoydialog(context,"前往兑换", "是否暂时离开云电脑前往兑换？" ,
                    {cleardata->
                        if(cleardata){
                            addEvent("cloud_ExchangeHardDiks_GoExchange_close")
                        }else{
                            addEvent("cloud_ExchangeHardDiks_GoExchange_cancel")
                        }
                    },{
                        addEvent("cloud_ExchangeHardDiks_GoExchange_once")
                        client?.goExchangeDisk()
                    })
            }
        }
    }

    /**
     * Starts the current game with the tapped own account, passing its password and name; on
     * success the outer listener is told a game started.
     */
    override fun onSelfAccountOneKey(account: SelfAccountBean) {
        cptId?.let {
            upGameByOwnAccount(it, curGameId, account.accountpassword, account.accountname) {
                listener.onStartGame()
            }
        }
    }

    /**
     * Looks up an account by name on the IO dispatcher and delivers the first match, or null when
     * there is none, to callback on the main thread.
     */
    private fun valideAccountExist(accountName: String, callback: (Accounts?) -> Unit) {
        // Each call launches in a new standalone scope, which is not tied to this view's
        // lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(accountName)
            }.map { s ->
                UserNumberDatabase.getInstance()?.getUserNumberDao()?.findAccount(s)
            }.flowOn(Dispatchers.IO).catch {
                // Because catch comes after flowOn, it also catches database exceptions raised on
                // the IO side and turns them into a null result.
                emit(null)
            }.collect { accounts ->
                if (accounts.isNullOrEmpty()) {
                    callback(null)
                } else {
                    callback(accounts[0])
                }
            }
        }
    }

    /**
     * Posts the launch-with-own-account request, with a loading indicator shown on client from
     * onStart to onFinish.
     */
    private fun upGameByOwnAccount(
        cptId: String,
        gameId: String? = null,
        password: String,
        userName: String,
        successCallback: () -> Unit
    ) {
        // addMac takes the parameter pairs, token first, and the result is sent under the request
        // name "upGameByOwnAccount".
        startRequest("upGameByOwnAccount", addMac(
            "token" to LoginManager.token,
            "cptId" to cptId,
            "gameId" to (gameId ?: ""),
            "password" to password,
            "userName" to userName
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onStart(request: Request<ComResult<String>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                client?.showLoading()
            }

            override fun onFinish() {
                super.onFinish()
                client?.hideLoading()
            }

            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)
                successCallback()
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                // Only a MyException shows its server message as a toast; any other failure, or a
                // null exception, ends without user feedback.
                response?.exception.let { e ->
                    if (e is MyException) {
                        CusToast.show(context, e.errorBean.message)
                    }
                }
            }
        })
    }

    /**
     * Mirrors upGameByOwnAccount for an exchanged (rented) account, which is identified only by
     * goodsCode, with no game id or credentials.
     */
    private fun upGameByRentAccount(cptId: String, goodsCode: String, callback: () -> Unit) {
        startRequest("upGameByRentAccount", addMac(
            "token" to LoginManager.token,
            "cptId" to cptId,
            "goodsCode" to goodsCode
        ), callback = object : JsonCallback<ComResult<String>>() {
            override fun onStart(request: Request<ComResult<String>, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                client?.showLoading()
            }

            override fun onFinish() {
                super.onFinish()
                client?.hideLoading()
            }

            override fun onSuccess(response: Response<ComResult<String>>?) {
                super.onSuccess(response)

                callback()
            }

            override fun onError(response: Response<ComResult<String>>?) {
                super.onError(response)
                response?.exception.let { e ->
                    if (e is MyException) {
                        CusToast.show(context, e.errorBean.message)
                    }
                }
            }
        })
    }

    /**
     * Renewal is delegated entirely to client; nothing happens when client is null.
     */
    override fun onExAccountRenew(goodsCode: String) {
        client?.exchangeAccountRenew(goodsCode)
    }

    /**
     * Launches with the exchanged account identified by goodCode, and calls onStartGame only after
     * the server reports success.
     */
    override fun onExAccountOneKey(goodCode: String) {
        cptId?.let {
            upGameByRentAccount(it, goodCode) {
                listener.onStartGame()
            }
        }
    }

    /**
     * Runs for every visibility change, hiding included, and refreshes only the children that have
     * already been created; uncreated keys cast to null and are skipped.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        (accountViewMap[1] as SelfAccountListView?)?.reloadSelfaccount()
        (accountViewMap[2] as ExchangeAccountListView?)?.refreshRentAccounts()
        (diskViewMap[1] as MyDiskListView?)?.refreshMyDisks()
        (diskViewMap[2] as MyDiskListView?)?.refreshMyDisks()
        // Clearing the game context on hide means that a later open without openAccountManager
        // sends empty game id and name.
        if (visibility != View.VISIBLE) {
            curGameId = null
            curGameName = null
        }
    }

    /**
     * Selects the account tab and the exchange sub-tab, then animates the panel in.
     */
    fun showExchangAccountList() {
        myasset_rg.check(R.id.assetlabby_account_rb)
        account_rg.check(R.id.gameaccount_exchange_rb)
        this.showFromLeft()
    }
    fun showMyAccountList() {
        myasset_rg.check(R.id.assetlabby_account_rb)
        account_rg.check(R.id.gameaccount_self_rb)
        this.showFromLeft()
    }
    /**
     * Always opens on the exchange disk sub-tab, not the user's own disks.
     */
    fun showDiskManager(){
        myasset_rg.check(R.id.assetlabby_disk_rb)
        myasset_disk_rb.check(R.id.disk_exchange_rb)
        this.showFromLeft()
    }

    /**
     * Stores the game context first, so the account views shown next and any later one-key launch
     * or exchange navigation use this game.
     */
    fun openAccountManager(gameid: String?, gameName: String?, isNowRent: Boolean?, isLocalExist: Boolean?) {
        curGameId = gameid
        curGameName = gameName
        // A null isNowRent is treated like false and opens the self-account sub-tab.
        if(isNowRent==true){
            account_rg.check(R.id.gameaccount_exchange_rb)
        }else{
            account_rg.check(R.id.gameaccount_self_rb)
        }
        myasset_rg.check(R.id.assetlabby_account_rb)
        this.showFromLeft()
    }
}
