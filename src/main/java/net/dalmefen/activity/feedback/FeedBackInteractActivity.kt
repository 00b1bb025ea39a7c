/*
 * Shows one feedback record passed in the intent, with its reply thread below, and lets the user
 * post replies. onCreate reads the serialized RecordEntity and passes it to showDetail. showDetail
 * fills the header, sets the status views, binds the adapter and asks the presenter for the
 * thread. The presenter answers through showInteracts. Sending from the input popup goes through
 * the presenter's backRecord, whose success calls addInteract, and the popup callback reads the
 * recordEntity field for the id at send time.
 */
package net.dalmefen.activity.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_feed_back_interact.*
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.CommentInputWindow

class FeedBackInteractActivity : BaseActivity<FeedBackView, FeedPresenter>(), FeedBackView {

    private val TAG = FeedBackInteractActivity::class.java.simpleName
    private var imm: InputMethodManager? = null

    private var recordEntity: RecordEntity? = null
    private var inputPopupWindow : CommentInputWindow ?= null
    private var feedbacksAdapter : FeedbacksAdapter = FeedbacksAdapter(mutableListOf())
    override var presenter: FeedPresenter = FeedBackPresenterImpl()

    override fun getTopTitle(): String = getString(R.string.feedback_record_detail)

    /**
     * Returns RESULT_OK with an empty intent so the caller can react to leaving this screen;
     * onKeyDown sets the same result for the hardware back key.
     */
    override fun topBackAction() {
        setResult(Activity.RESULT_OK, Intent())
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back_interact)
        imm = this@FeedBackInteractActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The record arrives only under the "feedbackcontent" key; without that extra there is
        // nothing to show, so the screen closes at once. If the extra exists but is null, the
        // screen stays open with empty views.
        if (intent.hasExtra("feedbackcontent")){
            with(intent.getSerializableExtra("feedbackcontent")){
                if (this != null) {
                    showDetail(this as RecordEntity)
                }
            }
        }
        else{
            onBackPressed()
        }
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the ACTION_DOWN of the back key sets the result and goes back; the event is
            // still passed on to the superclass afterwards.
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                setResult(Activity.RESULT_OK, Intent())
                onBackPressed()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun showDetail(recordEntity: RecordEntity){
        this.recordEntity = recordEntity
        feedback_record_content.text = recordEntity.content
        feedback_record_date.text = recordEntity.time
        // At most one status view is visible: code 2 shows processing, 3 rejected, 1 or 4
        // completed, 0 pending; any other code leaves all four hidden.
        feedback_processing.visibility = if (recordEntity.solve == 2) View.VISIBLE else View.GONE
        feedback_rejected.visibility = if (recordEntity.solve == 3) View.VISIBLE else View.GONE
        feedback_completed.visibility = if (recordEntity.solve == 1 || recordEntity.solve == 4) View.VISIBLE else View.GONE
        feedback_pending.visibility = if (recordEntity.solve == 0) View.VISIBLE else View.GONE
        // Codes 1 and 3 hide the reply entry; code 4 shows the completed view yet keeps the entry
        // visible.
        if (recordEntity.solve == 1 || recordEntity.solve == 3){
            feedback_comment_layout.visibility = View.GONE
        }
        feedback_comment_layout.onClick { showInputWindow() }
        feedback_interact_list.run {
            // The adapter is bound before the request below, so the list exists when the
            // presenter's answer reaches showInteracts.
            layoutManager = LinearLayoutManager(this@FeedBackInteractActivity)
            adapter = feedbacksAdapter
        }
        if (recordEntity != null){
            presenter.getrecord(recordEntity.id, recordEntity.userNoticeId)
        }
    }

    override fun showInteracts(list: MutableList<FeedBackInteractEntity>) {
        feedbacksAdapter.setNewData(list)
        // Scrolling is posted so it runs after the RecyclerView takes in the new data; with five
        // replies it scrolls to index 4, the last row.
        feedback_interact_list.post {
            feedback_interact_list.scrollToPosition(feedbacksAdapter.itemCount - 1)
        }
    }

    override fun addInteract(msg: String) {
        // The local copy uses status 1, which the adapter maps to the _self layout, the portrait
        // from LoginManager, and the current time as year-month-day hour:minute:second.
        feedbacksAdapter.addData(FeedBackInteractEntity(LoginManager.headPortrait, msg, SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),1))
        feedback_interact_list.post {
            feedback_interact_list.scrollToPosition(feedbacksAdapter.itemCount - 1)
        }
    }

    /**
     * 弹出评论窗口
     */
    private fun showInputWindow() {
        // The popup is built on the first tap, as wide as the reply bar and qb_px_100 high, and
        // reused afterwards.
        if (inputPopupWindow == null) {
            inputPopupWindow = CommentInputWindow(
                this,
                feedback_comment_layout.width,
                resources.getDimension(R.dimen.qb_px_100).toInt(),
                R.layout.view_commentinput_feedback

            ) { commentContent, _ ->
                LogUtil.i(TAG,commentContent)
                // If no record has been set, the comment is only logged and no request is sent.
                recordEntity?.run {
                    presenter.backRecord(id,commentContent)
                }
            }
        }
        // The popup is placed with TOP gravity and a y offset equal to the full window height,
        // then its input is shown.
        window?.decorView?.let { view ->
            inputPopupWindow?.showAtLocation(
                feedback_comment_layout,
                Gravity.TOP, 0, view.height
            )
            inputPopupWindow?.showInput(0)
            // The keyboard toggle runs 100 ms later, after showAtLocation and showInput have
            // already run.
            Handler().postDelayed({
                imm?.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS)
            }, 100)

        }
    }
}
