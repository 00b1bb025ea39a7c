/*
 * Shows the code patterns fetched by the presenter as a single-choice list. onCreate sets up the
 * list and asks for the patterns, showCodeTypes fills the adapter, and picking a row sends that
 * row's id and patternValue back to the presenter.
 */
package net.dalmefen.activity.codetype

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

class CodeTypeActivity : BaseActivity<CodeTypeView, CodeTypePresenter>(), CodeTypeView {
    private val TAG = "CodeTypeActivity"
    override fun getTopTitle(): String = getString(R.string.codetype_activity_title)

    /**
     * The lambda reads presenter only when a row is picked, so it runs after the presenter field
     * declared below has been set.
     */
    private var typeAdapter = CodeTypeAdapter(ArrayList()) { data ->
        LogUtil.i(TAG, "select Codetype : $data")
        presenter.changeCodePattern(data.id, data.patternValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_code_type)

        with(findViewById<RecyclerView>(R.id.codetypelist)) {
            layoutManager = LinearLayoutManager(this@CodeTypeActivity)
            adapter = typeAdapter.apply {
                // The empty view's retry button requests the list again through the same presenter
                // call as onCreate.
                emptyView = View.inflate(this@CodeTypeActivity, R.layout.view_empty, null).apply {
                    findViewById<View>(R.id.tryagapin).onClick {
                        presenter.listCodePattern()
                    }
                }
            }
        }

        presenter.listCodePattern()
    }

    fun isCodeTypeUse(type: String): Int {
        return if (LoginManager.rtcCodeType == type) 1 else 0
    }

    /**
     * A null list leaves the adapter's current rows in place.
     */
    override fun showCodeTypes(list: List<CodeTypeEntity>?) {
        list?.let { typeAdapter.setNewData(it) }
    }

    override var presenter: CodeTypePresenter = CodeTypePresenterImpl()
}
