/*
 * Shows a pull-to-refresh list of hot tags, with placeholder rows veiling the list until the first
 * result arrives. initView sets up the refresh layout and the list. The presenter later calls
 * showTag, which unveils the list, ends any refresh or load-more animation, and then replaces or
 * extends the adapter's data depending on the page number.
 */
package net.dalmefen.activity.hottag

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class HotTagActivity : BaseActivity<HotTagContract.HotTagView,HotTagContract.HotTagPresenter>(), HotTagContract.HotTagView {

    override  var showTopBar = false
    override  var presenter:HotTagContract.HotTagPresenter= HotTagPresenterImpl()
    private val TAG = "KeyBoardEditActivity"
    private val mHotTagAdapter= HotTagAdapter(ArrayList())

    private var curPage=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hottag)
         initView()
    }

    /** 初始化刷新 adapter信息  */
    private fun initView() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_hottag)
        refreshLayout.setEnableRefresh(true)//启用刷新
        refreshLayout.setEnableLoadmore(true)//启用加载
        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setRefreshHeader(MyRefreshHeader(refreshLayout.context))
        // Resets the page to 1 and closes the header after 1500 ms. The load-more listener below
        // closes its footer the same way.
        refreshLayout.setOnRefreshListener {
            curPage=1
            findViewById<SmartRefreshLayout>(R.id.refresh_hottag)?.finishRefresh(1500)
        }
        refreshLayout.setOnLoadmoreListener {
                findViewById<SmartRefreshLayout>(R.id.refresh_hottag)?.finishLoadmore(1500)
        }
        //设置 Adapter
        val rv=findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv)
        rv?.run {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(mHotTagAdapter)
            // Ten placeholder rows show while the list is veiled, until showTag unveils it.
            addVeiledItems(10)
            veil()
        }
    }

    override fun showTag(tagData: TagData?, page: Int, hasNext: Boolean) {
        findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv).unVeil()
        // Load-more stays enabled only while the presenter reports another page, and every failure
        // path passes hasNext as false.
        findViewById<SmartRefreshLayout>(R.id.refresh_hottag).setEnableLoadmore(hasNext)
        findViewById<SmartRefreshLayout>(R.id.refresh_hottag).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refresh_hottag).finishLoadmore()
        tagData?.also {
            curPage=page
          // Page 1 replaces the list, as after a refresh, while any other page appends, so page 3
          // adds its items after pages 1 and 2. With null tagData the list and curPage stay as
          // they were.
          when(page){
              1->{//下拉刷新
                  mHotTagAdapter?.setNewData(it.data)
              }
              else->{
                  it.data?.also {
                      mHotTagAdapter?.addData(it)
                  }
              }
          }
        }


    }






}
