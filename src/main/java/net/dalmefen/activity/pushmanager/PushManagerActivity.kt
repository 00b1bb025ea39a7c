/*
 * Shows the notification settings in two lists, each backed by its own PushAdapter. On create and
 * on every resume, it checks whether the system allows notifications for the app. If not, it hides
 * the lists and shows a prompt whose button opens the system notification settings. If allowed, it
 * builds fresh adapters whose checkbox toggles go to presenter.changeNoticeConfig, then asks the
 * presenter for the config. The presenter answers through setData, both after loading and after
 * each change.
 */
package net.dalmefen.activity.pushmanager

import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_pushmanager.*
import net.dalmefen.R
import net.dalmefen.activity.my.pushvoice.PushVoiceActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.newrank.ContentBeanX
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.goToSetNotification
import net.dalmefen.utils.onClick
import org.jetbrains.anko.startActivity

class PushManagerActivity :
    BaseActivity<PushManagerContract.PushManagerView, PushManagerContract.PushManagerPresenter>(),
    PushManagerContract.PushManagerView {

    /**
     * Adapter for push_rv_one; stays null until notifications are found enabled.
     */
    private var pushAdapter: PushAdapter? = null
    /**
     * Adapter for push_rv_two; also null while notifications are off.
     */
    private var pushAdapter2: PushAdapter? = null

    override var presenter: PushManagerContract.PushManagerPresenter = PushManagerPresenterImpl()



    override fun getTopTitle(): String {
        return getString(R.string.activity_push)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pushmanager)
        // On first launch onCreate and onResume both run, so this check and the config request
        // each happen twice.
        checkNotify()

        initViewClick()
        // The reply arrives later through setData.
        presenter?.listNoticeConfig()
    }

    private fun checkNotify() {
        if(checkNotifyPermissions()){
            push_contentlayout.visibility = View.VISIBLE
            push_open.visibility = View.GONE
            // This runs on every resume while notifications are enabled, so both adapters are
            // replaced with empty ones until the next setData refills them.
            initView()
        }else{
            push_contentlayout.visibility = View.GONE
            push_open.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        checkNotify()
        presenter?.listNoticeConfig()
    }

    private fun initView() {
        pushAdapter = PushAdapter(mutableListOf(), object : OnPushListener {
            override fun checkPush(confCode: String, confValue: String) {
                presenter?.changeNoticeConfig(confCode, confValue)
            }
        })
        // A tap on the voice row opens PushVoiceActivity, passing that row's code and current
        // value.
        pushAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as PushBean
            when (view.id) {
                R.id.item_voice_push -> {
                    startActivity<PushVoiceActivity>(
                        "confCode" to data?.code,
                        "confValue" to data?.confValue
                    )
                }
            }

        }

        pushAdapter2 = PushAdapter(mutableListOf(), object : OnPushListener {
            override fun checkPush(confCode: String, confValue: String) {
                presenter?.changeNoticeConfig(confCode, confValue)
            }
        })
        pushAdapter2?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as PushBean

        }

        push_rv_one.layoutManager = LinearLayoutManager(push_rv_one.context)
        push_rv_one.adapter = pushAdapter
        push_rv_two.layoutManager = LinearLayoutManager(push_rv_two.context)
        push_rv_two.adapter = pushAdapter2

    }

    /**
     * The prompt button leads to the system settings; returning from them triggers onResume, which
     * checks the permission again.
     */
    private fun initViewClick() {
        open_phone_manager.onClick { setNotification() }
    }

    /**
     * The first group fills push_rv_one and the second push_rv_two; a missing group leaves its list
     * empty. While notifications are off, the adapters are null and the data is dropped.
     */
    override fun setData(list: List<List<PushBean>>) {
        pushAdapter?.setNewData(list.getOrNull(0))
        pushAdapter2?.setNewData(list.getOrNull(1))

    }


    private var TAG = "PushManagerActivity"

    /**
     * Returns false when the check throws, so the prompt is shown instead of the lists.
     */
    fun checkNotifyPermissions(): Boolean {
        var areNotificationsEnabled = false
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message,e)
            areNotificationsEnabled = false

        }
        LogUtil.i(TAG, "checkNotifyPermissions $areNotificationsEnabled")
        return areNotificationsEnabled
    }

    fun setNotification() {
        LogUtil.i(TAG, "setNotification")
        goToSetNotification()
    }


}
