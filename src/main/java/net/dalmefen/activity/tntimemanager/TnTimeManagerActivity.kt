/*
 * Lists the four time-limit choices built from the cached teen settings and sends the chosen value
 * to the presenter, whose editTeenInfo posts it to the server.
 */
package net.dalmefen.activity.tntimemanager

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.activity.tntimemanager.TnTimeManagerContract.TnTimeManagerPresenter
import net.dalmefen.activity.tntimemanager.TnTimeManagerContract.TnTimeManagerView
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.LogUtil

class TnTimeManagerActivity:BaseActivity<TnTimeManagerView,TnTimeManagerPresenter>(),TnTimeManagerView {
    private val TAG = TnTimeManagerActivity::class.java.simpleName
    override var presenter: TnTimeManagerPresenter = TnTimeManagerPresenterImpl()
    override var showTopBar: Boolean = true
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT
    override fun getTopTitle(): String {
        return getString(R.string.timelim)
    }

    /**
     * Created with an empty list before onCreate; the selection callback passes the option's
     * patter value, such as "30", to editTeenInfo.
     */
    private var typeAdapter:TimeTypeAdapter = TimeTypeAdapter(mutableListOf()){
        LogUtil.i(TAG,"select Codetype : "+it.patter)
        presenter.editTeenInfo(it.patter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tennagetime)
        // init data
        val postTennage = TennageUtil.loadPostTennage()
        findViewById<RecyclerView>(R.id.tntimelist).run {
            layoutManager = LinearLayoutManager(this@TnTimeManagerActivity)
            adapter = typeAdapter
            if (postTennage!=null) {
                // Each entry pairs a label, a use flag set to 1 only when the cached timeLock
                // equals its value, an id and the value itself; with timeLock "40" only the third
                // entry starts checked.
                typeAdapter.setNewData(listOf(
                    TimeTypeEntity("15分钟",if (postTennage.timeLock == "15") 1 else 0,"2","15"),
                    TimeTypeEntity("30分钟",if (postTennage.timeLock == "30") 1 else 0,"3","30"),
                    TimeTypeEntity("40分钟",if (postTennage.timeLock == "40") 1 else 0,"4","40"),
                    TimeTypeEntity("60分钟",if (postTennage.timeLock == "60") 1 else 0,"5","60")
                ))
            }
        }
    }

    override fun setTennageSuccess(message:String) {
    }


}
