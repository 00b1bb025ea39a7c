/*
 * Shows whether the Tennage mode is on, based on the isTeen flag from
 * TennageUtil.loadPostTennage(), and lists entries fetched by the presenter in a RecyclerView.
 * onCreate sets the status text and which of the two buttons is visible, then starts the request
 * and builds the adapter. The result comes back through showTennage. Each button opens a password
 * screen only when checkToken() passes.
 */
package net.dalmefen.activity.tennage

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_tennage.*

import net.dalmefen.R
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.tennagepassword.TennagepasswordActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.onClick

import org.jetbrains.anko.intentFor

class TennageActivity : BaseActivity<TennageContract.TennageView, TennageContract.TennagePresenter>(), TennageContract.TennageView {

    /**
     * Replaces the adapter's whole list with the server result; if the adapter has not been
     * created yet, the call does nothing.
     */
    override fun showTennage(entityList: MutableList<TennageEntity>) {
        mTennageContentdapter?.setNewData(entityList)
    }

    override var presenter: TennageContract.TennagePresenter = TennagePresenterImpl()
    private val TAG = "SplashActivity"
    override var showTopBar = true

    private var mTennageContentdapter: TennageContentdapter? = null

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Type 120 is the event that TnMonitorActivity.setTennageSuccess sends, so a successful
        // monitor edit closes this screen.
        if (event.eventType == 120) {
            finish()
        }
    }

    private fun initView() {
        // equals on a nullable String returns false for null, so with no stored data the screen
        // shows the off state; only exactly "1" counts as on.
        if (TennageUtil.loadPostTennage()?.isTeen.equals("1")) {
            tennage_open_close.visibility = View.VISIBLE
            tennage_open_use.visibility = View.GONE
            tennage_status.text = getString(R.string.tennage_open)
        } else {
            tennage_open_close.visibility = View.GONE
            tennage_open_use.visibility = View.VISIBLE
            tennage_status.text = getString(R.string.tennage_close)
        }
    }

    private fun initViewClick() {
        tennage_open_use.onClick {
            if (checkToken()) {
                startActivity(intentFor<TennagepasswordActivity>())
            }
        }
        tennage_open_close.onClick {
            if (checkToken()) {
                startActivity(intentFor<TennagePasswordCloseActivity>())
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        presenter.getDefault()
    }

    private fun initRecycler() {
        // Starts empty; rows appear only when showTennage delivers the fetched list.
        mTennageContentdapter = TennageContentdapter(arrayListOf())
        tennage_content_rv?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mTennageContentdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tennage)
        initView()
        initData()
        initRecycler()
        initViewClick()
    }

}
