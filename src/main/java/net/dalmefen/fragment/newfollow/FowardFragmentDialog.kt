/*
 * Shows a bottom sheet for one post, given either as a FollowModelEntity or as a StoryEntity,
 * offering to toggle its forward state, open a web edit page, or cancel. A widthData call must
 * come before show, so that status, target and entity are set. onViewCreated picks the icon, text
 * and colour from the entity's forward flag, and onStart attaches the click handlers. A successful
 * forward request flips the entity's flag and count, hands it back through
 * OnFollowListener.updateData, and closes the sheet.
 */
package net.dalmefen.fragment.newfollow

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import org.jetbrains.anko.textColor

class FowardFragmentDialog : BottomSheetDialogFragment() {
    private var TAG = "FowardFragmentDialog"
    /**
     * Set in show and cleared in onDismiss, so repeated show calls while the sheet is up add no
     * second fragment.
     */
    private var isShowing = false
    /**
     * Checked first in onViewCreated and in the forward success handler; storyEntity is used only
     * when this is null.
     */
    private var mFollowModelEntity: FollowModelEntity? = null
    private var storyEntity: StoryEntity? = null
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Sent to the server as the requested status: "0" when the entity is already forwarded,
     * otherwise "1"; "1" is also what makes the success handler mark the entity forwarded.
     */
    private var status: String = ""
    private var isFollow: String = ""
    private var mTarget: String? = ""
    private var mTargetId: String? = ""
    private var mlistener: OnFollowListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    /**
     * Returns this so it can be chained before show; the status is the inverse of the current
     * flag, e.g. forward "true" gives "0".
     */
    fun widthData(followModelEntity: FollowModelEntity, listener: OnFollowListener): FowardFragmentDialog {
        this.mlistener = listener
        this.mFollowModelEntity = followModelEntity
        this.status = if (followModelEntity.forward == "true") {
            "0"
        } else {
            "1"
        }
        this.mTarget = followModelEntity.target
        this.mTargetId = followModelEntity.targetId
        return this
    }

    /**
     * Same as the other overload but for a story; it does not clear mFollowModelEntity, which
     * would still take priority if set earlier.
     */
    fun widthData(storyEntity: StoryEntity, listener: OnFollowListener): FowardFragmentDialog {
        this.mlistener = listener
        this.storyEntity = storyEntity
        this.status = if (storyEntity.forward == "true") {
            "0"
        } else {
            "1"
        }
        this.mTarget = storyEntity.target
        this.mTargetId = storyEntity.targetId
        return this
    }

    /**
     * Resetting isShowing lets this instance pass the guard in show again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        isShowing = false
        onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the view is attached by the dialog rather than to a given
        // container.
        val dialogView = inflater.inflate(R.layout.fragment_follow, null)
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        sheetBehavior = BottomSheetBehavior.from(this.view!!.findViewById<RelativeLayout>(R.id.share_followsheetbehavior_rl))
        // Opens the sheet fully rather than at its peek height.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // A forwarded entity shows the cancel icon, cancel text and red colour; otherwise the
        // forward icon, forward text and dark colour.
        if (null != mFollowModelEntity) {

            if (mFollowModelEntity?.forward == "true") {
                this.view!!.findViewById<ImageView>(R.id.follow_iv).background = context?.resources?.getDrawable(R.mipmap.follow_cancle)
                this.view!!.findViewById<TextView>(R.id.follow_transsend).text = context?.resources?.getString(
                    R.string.follow_cancle
                )
                this.view!!.findViewById<TextView>(R.id.follow_transsend)
                    .textColor = context?.resources?.getColor(R.color.red_FF5448)!!

            } else {
                this.view!!.findViewById<ImageView>(R.id.follow_iv).background = context?.resources?.getDrawable(R.mipmap.follow)
                this.view!!.findViewById<TextView>(R.id.follow_transsend).text = context?.resources?.getString(
                    R.string.transsend
                )
                this.view!!.findViewById<TextView>(R.id.follow_transsend)
                    .textColor = context?.resources?.getColor(R.color.black_333)!!

            }
        } else {

            // Reached when no FollowModelEntity was set; if storyEntity is also null its flag is
            // not "true", so the forward appearance is shown.
            if (storyEntity?.forward == "true") {
                this.view!!.findViewById<ImageView>(R.id.follow_iv).background = context?.resources?.getDrawable(R.mipmap.follow_cancle)
                this.view!!.findViewById<TextView>(R.id.follow_transsend).text = context?.resources?.getString(
                    R.string.follow_cancle
                )
                this.view!!.findViewById<TextView>(R.id.follow_transsend)
                    .textColor = context?.resources?.getColor(R.color.red_FF5448)!!

            } else {
                this.view!!.findViewById<ImageView>(R.id.follow_iv).background = context?.resources?.getDrawable(R.mipmap.follow)
                this.view!!.findViewById<TextView>(R.id.follow_transsend).text = context?.resources?.getString(
                    R.string.transsend
                )
                this.view!!.findViewById<TextView>(R.id.follow_transsend)
                    .textColor = context?.resources?.getColor(R.color.black_333)!!

            }
        }
    }

    override fun onStart() {
        super.onStart()

        view!!.findViewById<RelativeLayout>(R.id.follow_rl).onClick {

            // Sends the status computed in widthData; null targets are sent as empty strings.
            forward(this.mTarget ?: "", this.mTargetId ?: "", this.status)
        }
        view!!.findViewById<RelativeLayout>(R.id.follow_story_rl).onClick {
            val context = context
            if (context != null) {

                // The edit page URL appends targetId and target as query parameters to the base
                // from Apis.getHwUrlNew.
                val webUrl = Apis.getHwUrlNew("edit") + "&targetId=" + mTargetId + "&target=" + mTarget
                webUrl.startWebActivity(context)
            }
            // The sheet closes whether or not a context was available to open the page.
            this.dismissAllowingStateLoss()

        }

        view!!.findViewById<TextView>(R.id.follow_canle_bt).onClick {
            this.dismissAllowingStateLoss()
        }

    }


    /**
     * Adds the fragment through commitAllowingStateLoss instead of the base show, so it does not
     * throw after state is saved; it returns at once while isShowing is set.
     */
    override fun show(manager: FragmentManager, tag: String?) {

        if (isShowing) return
        isShowing = true
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()

    }

    /**
     * 转发
     */
    fun forward(target: String, targetId: String, status: String) {
        // The request pairs the login token with target, targetId and status, passed through
        // addMac.
        startRequest(
            "dynamicForward", addMac(
                "token" to LoginManager.token, "target" to target, "targetId" to targetId, "status" to status
            ), showLoading = true, success = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    if (null != this@FowardFragmentDialog.mFollowModelEntity) {
                        // Mirrors the change locally: status "1" sets forward to "true" and adds
                        // one to forwardNum, any other status sets "false" and subtracts one, e.g.
                        // "12" with status "1" becomes "13".
                        this@FowardFragmentDialog.mFollowModelEntity?.forward = if (status == "1") "true" else "false"
                        this@FowardFragmentDialog.mFollowModelEntity?.forwardNum =
                            (if (status == "1") (this@FowardFragmentDialog.mFollowModelEntity?.forwardNum?.toInt()?.plus(
                                1
                            )) else (this@FowardFragmentDialog.mFollowModelEntity?.forwardNum?.toInt()?.minus(1))).toString()

                        // The listener receives the same mutated instance, so the caller sees the
                        // new flag and count.
                        this@FowardFragmentDialog.mFollowModelEntity?.let { this@FowardFragmentDialog.mlistener?.updateData(it) }

                    } else {
                        // Same update as above, applied to the story when no FollowModelEntity was
                        // set.
                        this@FowardFragmentDialog.storyEntity?.forward = if (status == "1") "true" else "false"
                        this@FowardFragmentDialog.storyEntity?.forwardNum =
                            (if (status == "1") (this@FowardFragmentDialog.storyEntity?.forwardNum?.toInt()?.plus(1)) else (this@FowardFragmentDialog.storyEntity?.forwardNum?.toInt()?.minus(
                                1
                            ))).toString()

                        this@FowardFragmentDialog.storyEntity?.let { this@FowardFragmentDialog.mlistener?.updateData(it) }
                    }
                    // The sheet closes after both success and error callbacks.
                    this@FowardFragmentDialog.dismissAllowingStateLoss()

                }

                // An error leaves the entity unchanged and only closes the sheet.
                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    this@FowardFragmentDialog.dismissAllowingStateLoss()
                }
            })
    }

}
