/*
 * Shows a game's introduction as a veiled list until the presenter answers through showDesList,
 * and opens an item's url in a web page when it is tapped.
 */
package net.dalmefen.activity.gamedesdetail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.startWebActivity

class GameDesDetailActivity : BaseActivity<GameDesDetailView, GamedesDetailPresenter>(),
    GameDesDetailView {
    override var presenter: GamedesDetailPresenter = GameDesDetailPresenterImpl()

    private val desAdapter = DesAdapter(arrayListOf())

    override fun getTopTitle(): String {
        return "详情"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamedesdetail)
        // Taps on items with a null or blank url do nothing.
        desAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as DesEntity
            if (!item.url.isNullOrBlank()) {
                item.url?.startWebActivity(this)
            }
        }
        findViewById<VeilRecyclerFrameView>(R.id.gamedesdetail_contentlist).apply {
            setLayoutManager(LinearLayoutManager(this@GameDesDetailActivity))
            setAdapter(desAdapter)
            // Ten placeholder rows stay veiled until showDesList unveils the list.
            addVeiledItems(10)
            veil()
        }
        // The game name comes from the "gameName" intent extra, so a missing extra passes null.
        presenter.loadIntroduceInfo(intent.getStringExtra("gameName"))

    }

    override fun showDesList(des: List<DesEntity>?) {
        // The list is unveiled even on null so a failed load leaves no placeholders, but the old
        // data is then kept.
        findViewById<VeilRecyclerFrameView>(R.id.gamedesdetail_contentlist).unVeil()
        if (des != null) {
            desAdapter.setNewData(des)
        }
    }
}
