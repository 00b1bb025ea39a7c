/*
 * Shows a list of personalized-recommendation switches and sends each toggle to the presenter.
 * onCreate sets up the adapter and RecyclerView and then asks the presenter for the current
 * settings, which come back through setData. A toggle first logs an analytics event and then asks
 * the server to change the setting; the reply is delivered through setData again, which redraws
 * the switches.
 */
package net.dalmefen.activity.personalrecomme

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.pushmanager.OnPushListener
import net.dalmefen.activity.pushmanager.PushBean
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.newrank.ContentBeanX
import net.dalmefen.utils.XrEvent

class PersonalRecommeActivity :
    BaseActivity<PersonalRecommeContract.PersonalRecommeView, PersonalRecommeContract.PersonalRecommePresenter>(),
    PersonalRecommeContract.PersonalRecommeView {

    /**
     * The presenter is created when the activity is constructed, so it exists before onCreate
     * runs.
     */
    override var presenter: PersonalRecommeContract.PersonalRecommePresenter = PersonalRecommePresenterImpl()


    override fun getTopTitle(): String {
        return getString(R.string.set_activity_recomme)
    }

    private var mRecommeAdapter: RecommeAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recomme)
        // initView has to run before initData so that the adapter exists when the loaded settings
        // arrive.
        initView()
        initData()
    }


    private fun initData() {
        presenter?.listNoticeConfig()
    }

    private fun initView() {


        // The adapter starts empty. For example, confCode "a" with confValue "1" logs
        // "mine_SetUp_personalizedrecommendation_a_1" before the change request is sent.
        mRecommeAdapter = RecommeAdapter(arrayListOf(), object : OnPushListener {
            override fun checkPush(confCode: String, confValue: String) {
                XrEvent.addEvent("mine_SetUp_personalizedrecommendation_${confCode}_${confValue}")
                presenter?.changeNoticeConfig(confCode, confValue)
            }
        })
        mRecommeAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            var model: ContentBeanX? = adapter.data[position] as ContentBeanX
        }
        val recommRecyclerView = findViewById<RecyclerView>(R.id.recomme_rv_one)

        recommRecyclerView.layoutManager = LinearLayoutManager(recommRecyclerView.context)
        recommRecyclerView.adapter = mRecommeAdapter

    }

    /**
     * Only the first group of the response is shown; an empty outer list shows no switches.
     */
    override fun setData(list: List<List<PushBean>>) {
        mRecommeAdapter?.setNewData(list.firstOrNull())
    }
}
