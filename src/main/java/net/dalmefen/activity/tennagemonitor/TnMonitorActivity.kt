/*
 * Shows the stored monitoring settings from TennageUtil.loadPostTennage() as a time-lock label and
 * three switches, and turns each switch change into an editTeenInfo call. Listeners are wired in
 * onCreate and wired again in onResume after the switches are refreshed. When no stored settings
 * exist, only the time-lock row click is set. A successful edit comes back through
 * setTennageSuccess, which broadcasts event type 120.
 */
package net.dalmefen.activity.tennagemonitor

import android.os.Bundle

import kotlinx.android.synthetic.main.activity_tnmonitor.*

import net.dalmefen.R
import net.dalmefen.activity.tntimemanager.TnTimeManagerActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor

class TnMonitorActivity : BaseActivity<TnMonitorContract.TnMonitorView, TnMonitorContract.TnMonitorPresenter>(), TnMonitorContract.TnMonitorView {

    override var presenter: TnMonitorContract.TnMonitorPresenter = TnMonitorPresenterImpl()
    private val TAG = "SplashActivity"
    override var showTopBar = true
    override fun getTopTitle(): String = getString(R.string.monitoring)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tnmonitor)

        initViewEvent()
    }

    override fun onResume() {
        super.onResume()

        // Listeners are detached while the stored values are shown and attached again afterwards,
        // so showing them sends no edit. timeLock is shown in minutes; each flag is checked only
        // for exactly "1".
        TennageUtil.loadPostTennage()?.apply {
            tennagetimelock_tv.text = "${this.timeLock}分钟"
            tnmonitor_connectcheck.setOnCheckedChangeListener(null)
            tnmonitor_moneycheck.setOnCheckedChangeListener(null)
            tnmonitor_playcheck.setOnCheckedChangeListener(null)
            tnmonitor_connectcheck.isChecked = this.isConnect == "1"
            tnmonitor_moneycheck.isChecked = this.isRecharge == "1"
            tnmonitor_playcheck.isChecked = this.isSocialize == "1"
            this@TnMonitorActivity.initViewEvent()
        }
    }

    private fun initViewEvent() {
        // The time lock is changed on TnTimeManagerActivity; this screen always passes an empty
        // timeLock.
        tennagetimelock_rl.onClick {
            startActivity(intentFor<TnTimeManagerActivity>())
        }
        // Switch listeners are set only when stored settings exist, so with none the switches send
        // no edits.
        TennageUtil.loadPostTennage()?.apply {
            // Each switch sends only its own field as "1" or "0" and leaves the other three empty.
            // Example: turning the money switch off sends ("", "0", "", ""), so on success only
            // isRecharge becomes "0" locally.
            tnmonitor_connectcheck.setOnCheckedChangeListener { _, check ->
                if (check) {
                    presenter.editTeenInfo("1", "", "", "")
                } else {
                    presenter.editTeenInfo("0", "", "", "")
                }
            }
            tnmonitor_moneycheck.setOnCheckedChangeListener { _, check ->
                if (check) {
                    presenter.editTeenInfo("", "1", "", "")
                } else {
                    presenter.editTeenInfo("", "0", "", "")
                }
            }
            tnmonitor_playcheck.setOnCheckedChangeListener { _, check ->
                if (check) {
                    presenter.editTeenInfo("", "", "1", "")
                } else {
                    presenter.editTeenInfo("", "", "0", "")
                }
            }
        }
    }

    override fun setTennageSuccess(message: String) {
        // TennageActivity finishes when it gets event type 120; the message argument is not used.
        EventManager.sendEvent(Event(120))
    }

}
