/*
 * Shows a guide page built from one GuideBean: a weekly game card, an article list, and two
 * horizontal rows of top entries and exclusive games. Loading is lazy: isCanLoadData, called from
 * both onViewCreated and setUserVisibleHint, runs lazyLoad only when the view exists (isInit), the
 * page is visible and isLoad is false. lazyLoad wires the refresh layout, clicks and lists, then
 * calls presenter.guidePage(), which answers through setDataView or setNoDataView. onDestroyView
 * clears both flags so a rebuilt view loads again.
 */
package net.dalmefen.fragment.newguide

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_newguide.*
import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class NewGuideFragment : BaseFragment<NewGuideContract.NewGuideView, NewGuideContract.NewGuidePresenter>(), NewGuideContract.NewGuideView {
    override var presenter: NewGuideContract.NewGuidePresenter = NewGuidePresenterImpl()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before the view is returned so that the isCanLoadData call in onViewCreated passes
        // its isInit check.
        isInit = true
        return inflater.inflate(R.layout.fragment_newguide, container, false)
    }


    /**
     * The three adapters start empty and get items only through setNewData in setDataView; as
     * fields they live as long as the fragment, not the view.
     */
    private val mNewGuideAdapter: NewGuideAdapter = NewGuideAdapter(ArrayList())
    private val mNewGudieExclusiveAdapter: NewGudieExclusiveAdapter = NewGudieExclusiveAdapter(ArrayList())
    private val mNewGudiegameTopAdapter: NewGudiegameTopAdapter = NewGudiegameTopAdapter(ArrayList())

    /**
     * Game id, isydn and isydnNew are copied from the weekly config in setDataView and handed to
     * showGameDetail when the card is tapped; a missing config leaves them null.
     */
    private var mGameId:String?=""
    /**
     * Becomes true only in setDataView, so after setNoDataView a later visibility change loads
     * again.
     */
    private var isLoad:Boolean=false
    private var isInit:Boolean=false
    private var isydnNew:String?="0"
    private var isydn:String?="0"
    private var mMainActivity:MainActivity?=null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Requires the host activity to be MainActivity, since the cast throws otherwise; the
        // reference toggles the network error banner.
        this.mMainActivity = this.activity as MainActivity
    }

    override fun setDataView(guideBean: GuideBean) {
        isLoad = true
        newguide_loadingpage.visibility = View.GONE
        newguide_refresh.visibility = View.VISIBLE
        guide_empty.visibility = View.GONE
        // The banner follows the current connection state even when the shown data came from the
        // cache after a failed request.
        if (isNetAvaiable()){
            mMainActivity?.showNetWorkerror(false)
        }else{
            mMainActivity?.showNetWorkerror(true)
        }

        // Takes only the first model's content; an empty or missing model list gives null, which
        // the top-row adapter receives.
        var ContentEntitys:List<ContentEntity>? = guideBean.models?.modleBeans?.getOrNull(0)?.contentBeans
        guide_gametitle_tv.text = guideBean.recommendEveryWeek?.title
        val config = guideBean.recommendEveryWeek?.config
        isydnNew = config?.isydnNew
        isydn = config?.isydn
        mGameId = config?.gameId
        context?.let {context-> guidegame_bg_iv.showImage(context, config?.cover) }
        guidegame_name_iv.text = config?.gameName
        guidegame_content_iv.text = config?.gameDesc
        guide_exclusivetitle_tv.text = guideBean.exclusiveGammes?.title
        mNewGuideAdapter.setNewData(guideBean.recommendEveryWeek?.articles)
        mNewGudieExclusiveAdapter.setNewData(guideBean.exclusiveGammes?.data)
        mNewGudiegameTopAdapter.setNewData(ContentEntitys)
    }

    override fun setNoDataView() {
        newguide_loadingpage.visibility = View.GONE
        newguide_refresh.visibility = View.GONE
        guide_empty.visibility = View.VISIBLE
        // The retry view appears only while the network is up; offline the user sees just the
        // empty page.
        if (isNetAvaiable()){
            hometryagapin.visibility = View.VISIBLE
        }else{
            hometryagapin.visibility = View.GONE
        }

    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (isEnable) {
            // Reloads on reconnect only while this is the visible page, and skips the isLoad
            // check, so already loaded data is fetched again.
            if (userVisibleHint) {
                initData()
            }
        }
    }
    private fun initData() {
        presenter.guidePage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClick()
        isCanLoadData()
    }

    private fun initClick() {
        guidegame_cv.onClick {
            context?.showGameDetail(isydn,isydnNew,mGameId)
        }
    }

    private fun initView() {
        // 设置下拉刷新
        newguide_refresh.setEnableRefresh(true)
        newguide_refresh.setEnableLoadmore(false)
        newguide_refresh.setRefreshFooter(ClassicsFooter(newguide_refresh.context))
        newguide_refresh.setRefreshHeader(MyRefreshHeader(newguide_refresh.context))
        newguide_refresh.setOnRefreshListener {
           // The header closes after two seconds on its own, whenever the request actually
           // answers.
           it.finishRefresh(2 * 1000)
            this.initData()

        }

        mNewGuideAdapter.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as ArticlesEntity
            when(view.id){
                R.id.item_guide_root->{
                    context?.let { "${data.link}".startWebActivity(it) }
                }
            }

        }

        mNewGudieExclusiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as ExclusiveBean
            when(view.id){
                R.id.item_guideexclusive_root->{
                    XrEvent.addEvent("small_stack_${data.id}")
                    context?.showGameDetail(data.isydn,data.isydnNew,data.id,data.title)

                }
            }
        }

        mNewGudiegameTopAdapter.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as ContentEntity
            when(view.id){
                R.id.item_guidetop_root->{
                    // Opens the entry's jump URL only when checkToken() is true; a null jumpLinkVo
                    // or jumpurl does nothing.
                    if (checkToken())
                    context?.let { data.jumpLinkVo?.jumpurl?.startWebActivity(it) }
                }
            }
        }

        newguide_recycler?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mNewGuideAdapter
        }

        newguide_topgame_rl.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mNewGudiegameTopAdapter
        }

        newguide_exclusive_rl?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mNewGudieExclusiveAdapter
        }


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }
    /**
     * Example: a visible hint before the view exists finds isInit false and returns; when
     * onViewCreated runs, both checks pass with isLoad false and lazyLoad starts.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }

        if (userVisibleHint && !isLoad) {
            lazyLoad()
        }
    }
    protected fun lazyLoad() {
        if (isInit) {
            initView()
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
        // Clearing both flags makes the next created view reload; the adapters keep their old
        // items until new data arrives.
        isLoad = false
    }

    companion object {
        @JvmStatic
        fun newInstance(): NewGuideFragment = NewGuideFragment()
    }
}
