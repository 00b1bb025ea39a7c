/*
 * Lists shielded companies page by page and lets the user shield, unshield or open a profile from
 * each row. Refresh asks for page 1 and load-more asks for page + 1. Both answers land in
 * showShields, which uses the returned page to replace or append rows and to enable load-more. The
 * loadingMore flag is set before each request and tells showShields how to treat a null reply. A
 * shield toggle updates only the tapped row's shielded flag, once the server accepts it.
 */
package net.dalmefen.activity.privacymanager

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.startUserCenter

/**
 * 功能：屏蔽管理
 */
class PrivacyShieldActivity : BaseActivity<PrivacyManagerView, PrivacyManagerPresenter>(), PrivacyManagerView {
    /**
     * Adds nothing to the default, because this screen never requests the config.
     */
    override fun showConfigs(entity: PrivacyEntity) {
        super.showConfigs(entity)
    }

    override var presenter: PrivacyManagerPresenter = PrivacyManagerPresenterImpl()
    override fun getTopTitle(): String {
        return "屏蔽管理"
    }

    private val shieldAdapter = ShieldAdapter(ArrayList())
    /**
     * Holds the last page number the server returned, not the one requested; it starts at 1.
     */
    private var page = 1
    /**
     * True while the latest request is a load more for a later page.
     */
    private var loadingMore = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_shield)
        // The first handler reloads page 1. The second asks for the page after the last one
        // received, for example page 3 once page 2 has been shown.
        findViewById<SmartRefreshLayout>(R.id.shield_refresh).initConfAll(this, {
            loadingMore = false
            presenter.listMyshields(1)
        }, {
            loadingMore = true
            presenter.listMyshields(page + 1)
        })
        shieldAdapter.setEmptyView(View.inflate(this, R.layout.empty_shield, null))
        // The position indexes adapter.data. It is passed to shieldMember and returned to
        // shieldChanged so that the same row is updated.
        shieldAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.data[position] as ShieldEntity
            when (view.id) {
                R.id.item_shield_shield -> {
                    presenter.shieldMember(entity.companyId, "1", position)
                }
                R.id.item_shield_relieve -> {
                    presenter.shieldMember(entity.companyId, "0", position)
                }
                R.id.item_shield_head -> {
                    // Opens the profile only when logout is exactly false; null or true does
                    // nothing.
                    if (entity.logout == false) {
                        entity.companyId?.let { startUserCenter(it) }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.shield_recycler).apply {
            layoutManager = LinearLayoutManager(this@PrivacyShieldActivity)
            adapter = shieldAdapter
        }
        // Initial load, with loadingMore still false, so a failed reply clears the list.
        presenter.listMyshields(1)
    }

    override fun showShields(result: ShieldPageEntity?) {
        super.showShields(result)
        // Both indicators are stopped whatever the outcome.
        findViewById<SmartRefreshLayout>(R.id.shield_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.shield_refresh).finishLoadmore()
        if (result != null) {
            page = result.page
            // For example, page 2 of 5 keeps load-more on, while page 5 of 5 turns it off.
            findViewById<SmartRefreshLayout>(R.id.shield_refresh).setEnableLoadmore(result.totalPage > result.page)
            // Page 1 replaces the rows; any later page is appended to them.
            if (result.page == 1) {
                shieldAdapter.setNewData(result.data)
            } else {
                shieldAdapter.addData(result.data)
            }
        } else {
            // A failed or empty reply to a first-page request clears the list and turns off
            // load more; a failed load more keeps the rows already shown.
            if (!loadingMore) {
                shieldAdapter.setNewData(ArrayList())
                findViewById<SmartRefreshLayout>(R.id.shield_refresh).setEnableLoadmore(false)
            }
        }
    }

    override fun shieldChanged(isShield: Boolean, position: Int) {
        super.shieldChanged(isShield, position)
        (shieldAdapter.data[position] as ShieldEntity).shielded = isShield
        shieldAdapter.notifyItemChanged(position)
    }
}
