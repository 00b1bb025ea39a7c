/*
 * Shows a paged, pull-to-refresh list of games similar to the one passed in through the intent.
 * onCreate reads the ids, builds the refresh layout and a veiled recycler, then asks the presenter
 * for page 1; the presenter answers by calling showLikeGame with a page or with null. The page
 * field is shared by the refresh and load-more listeners, loadData and showLikeGame, which
 * overwrites it with the page number the server returned. Load-more starts disabled and is
 * switched by enableLoadMoreChanged after each answer.
 */
package net.dalmefen.activity.similargame

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.PageEntity
import net.dalmefen.utils.enableLoadMoreChanged
import net.dalmefen.utils.showGameDetail
import net.dalmefen.view.refreshheader.MyRefreshHeader

class SimilarGameActivity : BaseActivity<SimilarGameContract.SimilarGameView, SimilarGameContract.SimilarGamePresenter>(), SimilarGameContract.SimilarGameView {
    override fun getTopTitle(): String {
        return getString(R.string.similar_game)
    }
    override var presenter:SimilarGameContract.SimilarGamePresenter = SimilarGamePresenterImpl()
    private var page = 1
    var mSimilarAdapter:SimilarAdapter? = null
    var gameid:String? = ""
    var steamGameId:String? = ""
    var isydnnew:String? = ""
    private var totalpage = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_similargame)
        // Order matters: the ids must be read and the adapter built before the first request,
        // because loadData sends the ids and showLikeGame fills mSimilarAdapter.
        initData()
        initView()
        initLoadPage()
    }

    private fun initLoadPage() {
        page = 1
        loadData()
    }


    private fun initData() {
        // Without a gameId extra all three ids stay empty strings; any extra that is missing comes
        // back null, and loadData sends it as an empty string.
        if(intent.hasExtra("gameId")) {
           gameid = intent.getStringExtra("gameId")
           steamGameId = intent.getStringExtra("steamGameId")
           isydnnew = intent.getStringExtra("isydnnew")
        }
    }

    private fun initView() {
        findViewById<SmartRefreshLayout>(R.id.srl_similar_refresh)?.let {
            it.setEnableRefresh(true)
            it.setEnableLoadmore(false)
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setRefreshHeader(MyRefreshHeader(it.context))
            it.setEnableFooterFollowWhenLoadFinished(true)
            it.setEnableFooterTranslationContent(true)
            it.setOnRefreshListener { refresh ->
                it.finishRefresh(2000)
                page = 1
                loadData()
            }
            it.setOnLoadmoreListener { loadmore ->
                it.finishLoadmore(2000)
                // Asks for the next page; showLikeGame then sets page to the number echoed in the
                // result.
                page++
                loadData()
            }
            mSimilarAdapter = SimilarAdapter(ArrayList<SimilarBean>())
            mSimilarAdapter?.setOnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as SimilarBean
                val isydnnew = data.isydnnew
                val gameid = data.gameId
                val steamGameId = data.steamGameId
                val gameName = data.name
                showGameDetail(null,isydnnew,gameid,gameName,steamGameId)
            }
            findViewById<VeilRecyclerFrameView>(R.id.crf_similar_game)?.let {
                it.setLayoutManager(LinearLayoutManager(it.context))
                it.setAdapter(mSimilarAdapter)
                // Ten placeholder rows stay veiled until the first answer unveils them.
                it.addVeiledItems(10)
                it.veil()
            }
        }
    }
    fun loadData(){
        // The call is asynchronous and answers through showLikeGame.
        presenter.loadLikeGames(page,gameid?:"",steamGameId?:"",isydnnew?:"")
    }
    override fun showLikeGame(result: PageEntity<List<SimilarBean>>?) {
        findViewById<VeilRecyclerFrameView>(R.id.crf_similar_game).let {
            it.unVeil()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_similar_refresh).let {
            it.finishRefresh()
            it.finishLoadmore()
        }
        result?.let {
            // Page 1 replaces the list, on first load or refresh; any other page appends, so page
            // 3 adds its rows after those of pages 1 and 2.
            if(it.page ==1){
               mSimilarAdapter?.setNewData(it?.data)
            }else{
               val data = it.data
               data?.let {
                   mSimilarAdapter?.addData(it)
               }
            }
            // Starts a Glide download of each image so the rows can show it from cache; rows with
            // a null URL are skipped.
            it.data?.forEach {
                val url = it.img
                if(url !=null) {
                    Glide.with(this)
                        .load(url)
                        .submit()
                }
            }
            page = it.page
        }?:run {
            // A null result on the first page empties the list; during load-more the list is kept.
            if (page == 1) {
                mSimilarAdapter?.setNewData(ArrayList())
            }
        }
        // The raw result, null included, decides whether load-more is enabled.
        findViewById<SmartRefreshLayout>(R.id.srl_similar_refresh).enableLoadMoreChanged(result)
    }
}
