/*
 * Shows a bottom sheet where the user gives star ratings in three categories and submits them for
 * one game. Each start asks the presenter for the categories, and its setView callback fills the
 * labels and keeps each category's name as a JSON key. The rating bars store whole star counts,
 * and commit sends an object mapping each name to its count, with the game id taken from the tag
 * passed to show. A companion flag shared by every instance blocks a second show until the sheet
 * is dismissed or destroyed. On success the presenter closes the sheet and the hosting activity is
 * told.
 */
package net.dalmefen.fragment.ScoreDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.base.BaseSheetFragment
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.startbar.NiceRatingBar
import org.json.JSONObject

/**
 * 描述： 评分
 */
class ScoreDialogFragment : BaseSheetFragment<ScoreDialogContract.ScoreDialogView,
        ScoreDialogContract.ScoreDialogPresenter>(), ScoreDialogContract.ScoreDialogView {

    override var presenter: ScoreDialogContract.ScoreDialogPresenter = ScoreDialogPresenterImpl()
    /**
     * Whole-star counts as text, one per category; they stay empty until the matching bar is
     * moved, and are cleared again on dismiss or destroy.
     */
    private var oneStart: String = ""
    private var twoStart: String = ""
    private var threeStart: String = ""

    /**
     * JSON keys for the three counts, filled by setView from the category names; until setView
     * runs they keep their initial values.
     */
    private var ONENAME: String = ""
    private var TWONAME: String = ""
    private var THREENAME: String = ""

    /**
     * Game id sent with the ratings; show stores its tag here.
     */
    private var gameid: String? = ""

    /**
     * Value sent to findConmment; change it with setFrom before the sheet starts, since onStart
     * reads it.
     */
    private var formtype = "1"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_score, null)
    }

    /**
     * The style is set here because DialogFragment applies it when it builds the dialog, which
     * happens after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet)
    }

    /**
     * Both teardown paths clear the counts and release the shared flag, so a later show is not
     * blocked.
     */
    override fun onDestroy() {
        super.onDestroy()
        oneStart = ""
        twoStart = ""
        threeStart = ""
        ScoreDialogFragment.isShowing = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        oneStart = ""
        twoStart = ""
        threeStart = ""
        ScoreDialogFragment.isShowing = false
    }

    /**
     * Runs on every start, so the category request and all listeners are set up again each time
     * the sheet becomes visible.
     */
    override fun onStart() {
        super.onStart()
        initViewData()
        (requireView().findViewById<View>(R.id.scoreone_ratingBar) as NiceRatingBar?)
                ?.setOnRatingChangedListener { rating ->
                    oneStart = rating.toInt().toString()
                    // The count was truncated just above, so a bar at 3.5 stars stores "3", which
                    // fills the score template; the label is then made visible.
                    requireView().findViewById<TextView>(R.id.scoreone_score).text = context?.getString(R.string.score_start)?.let { String.format(it, oneStart) }
                    requireView().findViewById<TextView>(R.id.scoreone_score).visibility = View.VISIBLE
                    LogUtil.d(TAG, "RatingChanged：$rating")
                }
        (requireView().findViewById<View>(R.id.scoretwo_ratingBar) as NiceRatingBar?)
                ?.setOnRatingChangedListener { rating ->
                    twoStart = rating.toInt().toString()
                    requireView().findViewById<TextView>(R.id.scoretwo_score).text = context?.getString(R.string.score_start)?.let { String.format(it, twoStart) }
                    requireView().findViewById<TextView>(R.id.scoretwo_score).visibility = View.VISIBLE
                    LogUtil.d(TAG, "RatingChanged：$rating")
                }
        (requireView().findViewById<View>(R.id.scorethree_ratingBar) as NiceRatingBar?)
                ?.setOnRatingChangedListener { rating ->
                    threeStart = rating.toInt().toString()
                    requireView().findViewById<TextView>(R.id.scorethree_score).text = context?.getString(R.string.score_start)?.let { String.format(it, threeStart) }
                    requireView().findViewById<TextView>(R.id.scorethree_score).visibility = View.VISIBLE
                    LogUtil.d(TAG, "RatingChanged：$rating")
                }
        // The inflated view sits inside the sheet container, whose CoordinatorLayout params carry
        // the BottomSheetBehavior; these casts throw if the view is hosted any other way.
        val parent = requireView().parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as BottomSheetBehavior<View>
        // Dragging the sheet snaps it back to collapsed
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

        })
        // Closes without sending anything.
        requireView().findViewById<ImageView>(R.id.score_close_iv).onClick {
            dialogClose()
        }
        requireView().findViewById<TextView>(R.id.score_commit_tv).onClick {
            val jsonObject = JSONObject().apply {
                put(ONENAME, oneStart)
                put(TWONAME, twoStart)
                put(THREENAME, threeStart)
            }
            // A missing tag sends an empty id; closing and notifying the host happen only in the
            // presenter's success callback.
            presenter.addGameComment(gameid ?: "", jsonObject.toString())
        }
    }

    private fun initViewData() {
        presenter.findConmment(formtype)
    }

    /**
     * The tag doubles as the game id. Returns early while any instance is marked showing;
     * commitAllowingStateLoss lets the transaction run even after the host has saved its state, at
     * the cost of losing it on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (ScoreDialogFragment.isShowing) {
            return
        }
        this.gameid = tag
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
        ScoreDialogFragment.isShowing = true
    }

    /**
     * Touching outside the sheet does not dismiss it.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        dialog.setCanceledOnTouchOutside(false)
    }

    /**
     * Expects at least three entries in order, and fewer throw IndexOutOfBoundsException; each
     * value becomes a label with a colon, and each name becomes the JSON key for the same row's
     * count.
     */
    override fun setView(scorebeanList: List<ScoreBean>) {
        requireView().findViewById<TextView>(R.id.scoreone_tv).text = scorebeanList[0].value + ":"
        requireView().findViewById<TextView>(R.id.scoretwo_tv).text = scorebeanList[1].value + ":"
        requireView().findViewById<TextView>(R.id.scorethree_tv).text = scorebeanList[2].value + ":"


        ONENAME = scorebeanList[0].name
        TWONAME = scorebeanList[1].name
        THREENAME = scorebeanList[2].name
    }

    override fun dialogClose() {
        dismiss()
    }

    override fun commentsuccess() {
        // The screen that opened the sheet hides its score button: the game detail or the computer
        // detail, whichever hosts it.
        when (val host = activity) {
            is NewComputerDetailActivity -> host.heidcomment()
            is NewGameDetailActivity -> host.heidcomment()
        }
    }

    fun setFrom(s: String) {
        formtype = s
    }

    companion object {
        /**
         * Shared by all instances for the whole process, not tied to one fragment.
         */
        var isShowing: Boolean = false
    }
}
