/*
 * Shows a guide page built from one GuideBean. onCreate loads the layout, wires pull-to-refresh
 * and three list adapters, asks the presenter for the page through guidePage, then sets up the
 * game-card click. The presenter replies through setDataView or setNoDataView, which switch
 * between the loading page, the refresh container and the empty view. setDataView also stores the
 * weekly game's config values in fields that the card click reads later.
 */
package net.dalmefen.fragment.newguide

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_newguide.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * <p>
 * 功能：新人指南<br>
 */
class NewGuideActivity : BaseActivity<NewGuideContract.NewGuideView, NewGuideContract.NewGuidePresenter>() , NewGuideContract.NewGuideView {

    private var isInit = false
    private var isLoad = false
    override var presenter: NewGuideContract.NewGuidePresenter = NewGuidePresenterImpl()
    private val mNewGuideAdapter = NewGuideAdapter(ArrayList())
    private val mNewGudieExclusiveAdapter = NewGudieExclusiveAdapter(ArrayList())
    private val mNewGudiegameTopAdapter = NewGudiegameTopAdapter(ArrayList())
    /**
     * These three start as "" and "0" until data arrives, then take config values, which may be
     * null; the card click passes them as they are.
     */
    private var mGameId: String? = ""
    private var isydnNew: String? = "0"
    private var isydn: String? = "0"

    override fun getTopTitle(): String {
        return getString(R.string.newguide_title)
    }

    override var showTopBar: Boolean = true

    /**
     * setContentView must come first because the synthetic view properties need the inflated
     * layout, and initView runs before initData so the lists already have adapters when the
     * presenter replies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_newguide)
        initView()
        initData()
        initClick()
    }

    override fun setDataView(guideBean: GuideBean) {
        isLoad = true
        newguide_loadingpage.visibility = View.GONE
        newguide_refresh.visibility = View.VISIBLE
        guide_empty.visibility = View.GONE
        val contentBeans = if (guideBean.models?.modleBeans.isNullOrEmpty()) {
            null
        } else {
            guideBean.models?.modleBeans?.get(0)?.contentBeans
        }
        guide_gametitle_tv.text = guideBean.recommendEveryWeek?.title
        val config = guideBean.recommendEveryWeek?.config
        // Overwritten on every load, so after a refresh the card opens whichever game the latest
        // response names.
        isydnNew = config?.isydnNew
        isydn = config?.isydn
        mGameId = config?.gameId
        guidegame_bg_iv.showImage(this, config?.cover)
        guidegame_name_iv.text = config?.gameName
        guidegame_content_iv.text = config?.gameDesc
        guide_exclusivetitle_tv.text=guideBean.exclusiveGammes?.title
        // setNewData swaps in the new list, so a refresh replaces the rows instead of adding to
        // them.
        mNewGuideAdapter.setNewData(guideBean.recommendEveryWeek?.articles)
        mNewGudieExclusiveAdapter.setNewData(guideBean.exclusiveGammes?.data)
        mNewGudiegameTopAdapter.setNewData(contentBeans ?: ArrayList())
    }

    override fun setNoDataView() {
        newguide_loadingpage.visibility = View.GONE
        newguide_refresh.visibility = View.GONE
        guide_empty.visibility = View.VISIBLE
    }

    private fun initData() {
        presenter.guidePage()
    }

    private fun initClick() {
        guidegame_cv.onClick {
            showGameDetail(isydn,isydnNew,mGameId)
        }
    }

    private fun initView() {
        newguide_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(false)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                // Closes the header after 2000 ms whether or not the reload has finished, then
                // asks for the page again.
                finishRefresh(2000)
                initData()
            }
        }
        // Child clicks only arrive for views that the adapter registered with addOnClickListener,
        // here item_guide_root.
        mNewGuideAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: ArticlesEntity = adapter.data[position] as ArticlesEntity
            when (view.id) {
                R.id.item_guide_root -> {
                    startWebActivity(item.link.toString(), this@NewGuideActivity)
                }
            }
        }
        mNewGudieExclusiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: ExclusiveBean = adapter.data[position] as ExclusiveBean
            when (view.id) {
                R.id.item_guideexclusive_root -> {
                    // The event name is the prefix plus the item id, so an id of 42 is logged as
                    // small_stack_42.
                    XrEvent.addEvent("small_stack_"+item.id)
                    showGameDetail(this@NewGuideActivity, item.isydn,item.isydnNew,item.id,item.title)
                }
            }
        }
        mNewGudiegameTopAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: ContentEntity = adapter.data[position] as ContentEntity
            when (view.id) {
                R.id.item_guidetop_root -> {
                    // The link opens only when checkToken returns true and jumpurl is not null;
                    // otherwise the tap does nothing.
                    if(checkToken()){
                        item.jumpLinkVo?.jumpurl?.let { startWebActivity(it.toString(), this@NewGuideActivity) }
                    }
                }
            }
        }
        // Articles scroll vertically, while the top-game and exclusive rows below use horizontal
        // layout managers.
        newguide_recycler?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mNewGuideAdapter
        }
        newguide_topgame_rl.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mNewGudiegameTopAdapter
        }
        newguide_exclusive_rl?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mNewGudieExclusiveAdapter
        }
    }
}
