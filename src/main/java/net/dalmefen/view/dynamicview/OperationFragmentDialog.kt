/*
 * Presents a bottom sheet of actions for one story item and runs the chosen action as a GET
 * request. A caller hands over the item and its list position through widthData before calling
 * show. onViewCreated then chooses which action rows are visible, and sets the follow row's icon
 * and label, from the item's fields. onStart wires each row to a request method. Success handlers
 * wrap the item and position in an UpdateStory, post it through EventManager under a numeric code
 * so other screens can react, and most then dismiss the sheet.
 */
package net.dalmefen.view.dynamicview

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.SimpleResult
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.UpdateStory
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.http.Apis

class OperationFragmentDialog : BottomSheetDialogFragment() {
    /**
     * List position of the item; it is nullable, so every read falls back to 0 and is sent back
     * inside each UpdateStory so the receiver can locate the row.
     */
    private var pos:Int?=0
    private var TAG: String = "FowardFragmentDialog"
    private var mTarget = ""
    private var mTargetId = ""
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Null until widthData runs; with no entity, the `?.` reads send empty ids and the layout
     * falls into the last visibility branch.
     */
    private var storyEntity: StoryEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A style must be set before the dialog is created, which is why it happens in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    /**
     * Returns this so the call can be chained straight into show; it must run before the view is
     * built, since onViewCreated reads storyEntity.
     */
    fun widthData(storyEntity: StoryEntity, position: Int): OperationFragmentDialog {
        this.storyEntity = storyEntity
        mTarget = storyEntity.target
        mTargetId = storyEntity.targetId
        pos=position
        return this
    }


    /**
     * Guards show against adding the same instance twice while it is already on screen.
     */
    private var isShowing = false
    /**
     * Clearing isShowing here lets a later show call add the sheet again after it has closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.i(TAG, "onDismiss")
        isShowing = false
        onDestroy()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the layout's root layout params are not applied from a
        // container.
        val view = inflater.inflate(R.layout.fragment_operation, null)
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bottom-sheet behavior is taken from the RelativeLayout inside the inflated layout,
        // and expanding it shows every visible row at once without a half-collapsed state.
        sheetBehavior =
            BottomSheetBehavior.from<RelativeLayout>(requireView().findViewById(R.id.operation_followsheetbehavior_rl))
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Type "4" is checked first, so it wins even when self is "true": delete stays hidden and
        // the undo-forward row is shown alongside the other actions.
        if (storyEntity?.type=="4"){
            requireView().findViewById<View>(R.id.del_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.followopr_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.unlove_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.shield_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.report_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.noforward_rl).visibility = View.VISIBLE
        } else  if (storyEntity?.self == "true") {
            requireView().findViewById<View>(R.id.del_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.followopr_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.unlove_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.shield_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.report_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.noforward_rl).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.del_rl).visibility = View.GONE
            requireView().findViewById<View>(R.id.followopr_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.unlove_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.shield_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.report_rl).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.noforward_rl).visibility = View.GONE
        }
        // Only "0" counts as not following; any other value, null included, shows the followed
        // icon and the second label.
        if (storyEntity?.attention== "0") {
            requireView().findViewById<ImageView>(R.id.followopr_iv).background =
                resources.getDrawable(R.mipmap.unfollow_icon)
            requireView().findViewById<TextView>(R.id.followopr_transsend).text = "关注"
        } else {
            requireView().findViewById<ImageView>(R.id.followopr_iv).background =
                resources.getDrawable(R.mipmap.follow_icon)
            requireView().findViewById<TextView>(R.id.followopr_transsend).text = "取消关注"
        }

    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<TextView>(R.id.tv_canle_bt).onClick {
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.del_rl).onClick {
            // Reads target and targetId from storyEntity at click time rather than from
            // mTarget/mTargetId, and passes empty strings when absent.
            deleteDynamic(storyEntity?.target ?: "", storyEntity?.targetId ?: "")
        }
        requireView().findViewById<RelativeLayout>(R.id.unlove_rl).onClick {
            uninterestedDynamic(storyEntity?.target ?: "", storyEntity?.targetId ?: "")
        }
        requireView().findViewById<RelativeLayout>(R.id.shield_rl).onClick {
            // Nothing is sent when the item has no companyid.
            storyEntity?.companyid?.let { it1 -> shieldMember(it1) }
        }
        requireView().findViewById<RelativeLayout>(R.id.report_rl).onClick {
            // Builds the report page URL from the base Apis returns plus type, target and targetId
            // query parameters, opens it in a web activity, then closes the sheet; it does nothing
            // if the fragment has no context.
            context?.let {
                (Apis.getHwUrlNew("reportPage")
                        + "&type=1" + "&target=" + storyEntity?.target+"&targetId="+(storyEntity?.targetId?:"")).startWebActivity(it)
                dismiss()
            }

        }
        // Sends the opposite of the current state, for example attention "0" sends type "1", and
        // any other value sends "0".
        requireView().findViewById<RelativeLayout>(R.id.followopr_rl).onClick {
            if (storyEntity?.attention=="0"){
                updateAuthorAttentionChat(storyEntity?.companyid?:"","1")
            }else{
                updateAuthorAttentionChat(storyEntity?.companyid?:"","0")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.noforward_rl).onClick {
            forwardCalcel(storyEntity?.operId?:"")
        }

    }

    /**
     * Each request passes its parameters through addMac together with the login token; failures
     * only close the sheet, with no event posted.
     */
    fun uninterestedDynamic(target: String, targetId: String) {
        startGetRequest(
            "dynamic/uninterestedDynamic.json",
            addMac(
                "token" to LoginManager.token,
                "target" to target,
                "targetId" to targetId
            ),
            showCommonLoading = true,
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    // A success posts code 129 with the unchanged item so a listener can act on
                    // that position.
                    val mUpdateStory = UpdateStory(storyEntity,pos?:0)
                    EventManager.sendEvent(Event(129,mUpdateStory))
                    dismiss()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    dismiss()
                }
            }
        )
    }

    /**
     * Success posts code 128; forwardCalcel posts the same code, so a listener cannot tell the two
     * apart by code alone.
     */
    fun deleteDynamic(target: String, targetId: String) {
        startGetRequest(
            "dynamic/deleteDynamic.json",
            addMac(
                "token" to LoginManager.token,
                "target" to target,
                "targetId" to targetId
            ),
            showCommonLoading = true,
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    val mUpdateStory = UpdateStory(storyEntity,pos?:0)
                    EventManager.sendEvent(Event(128,mUpdateStory))
                    dismiss()

                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    dismiss()
                }
            }
        )
    }

    /**
     * Always sends status "1"; the sheet shows a toast, posts code 126 and closes.
     */
    fun shieldMember(companyId: String) {
        startGetRequest(
            "user/shieldMember.json",
            addMac(
                "token" to LoginManager.token,
                "companyId" to companyId,
                "status" to "1"
            ),
            showCommonLoading = true,
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    context?.let { CusToast.show(it, "屏蔽成功") }
                    val mUpdateStory = UpdateStory(storyEntity,pos?:0)
                    EventManager.sendEvent(Event(126,mUpdateStory))
                    dismiss()
                }

                override fun onError(response: Response<SimpleResult>?) {
                    super.onError(response)
                    dismiss()
                }
            }
        )
    }
    /**
     * The sheet stays open after this request; only updateFollow reacts, and it refreshes the row
     * in place.
     */
    fun updateAuthorAttentionChat(companyIdB: String,type:String) {
        startGetRequest(
            "chat/updateAuthorAttentionChat.json",
            addMac(
                "companyIdB" to companyIdB.toString(),
                "type" to type.toString(),
                "token" to LoginManager.token,
            ),
            showCommonLoading = true,
            callback = object : JsonCallback<ComResult<AttentionBean>>() {
                override fun onSuccess(body: Response<ComResult<AttentionBean>>?) {
                    super.onSuccess(body)
                    // The is-check also covers a null body or a null result, both of which go to
                    // updateFollow(null).
                    val result = body?.body()?.result
                    if (result is AttentionBean) {
                        updateFollow(result)
                    } else {
                        updateFollow(null)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onError(response: Response<ComResult<AttentionBean>>) {
                    super.onError(response)
                    updateFollow(null)
                }
            }
        )
    }
    /**
     * With a null bean or an attentions value that is neither "true" nor "false", the UI and
     * storyEntity stay unchanged, yet code 127 is still posted.
     */
    private fun updateFollow(mAttentionBean: AttentionBean?) {
        mAttentionBean?.let {
            // For example, attentions "true" sets attention to "1", so the next tap on the follow
            // row sends type "0".
            if (it.attentions== "true") {
                // The `view?.` calls skip the UI update when the response arrives after the view
                // is gone.
                view?.findViewById<ImageView>(R.id.followopr_iv)?.background =
                    resources.getDrawable(R.mipmap.follow_icon)
                view?.findViewById<TextView>(R.id.followopr_transsend)?.text =
                    "取消关注"
                storyEntity?.attention="1"
            } else if (it.attentions== "false") {
                view?.findViewById<ImageView>(R.id.followopr_iv)?.background =
                    resources.getDrawable(R.mipmap.unfollow_icon)
                view?.findViewById<TextView>(R.id.followopr_transsend)?.text =
                    "关注"
                storyEntity?.attention="0"
            }
        }
        val mUpdateStory = UpdateStory(storyEntity,pos?:0)
        EventManager.sendEvent(Event(127,mUpdateStory))
    }
    /**
     * Keyed by operId rather than target/targetId; success posts code 128 and closes the sheet.
     */
    fun forwardCalcel(operId: String) {
        startGetRequest(
            "dynamic/forwardCalcel.json",
            addMac(
                "operId" to operId.toString(),
                "token" to LoginManager.token,
            ),
            showCommonLoading = true,
            callback = object : JsonCallback<ComResult<String>>() {
                override fun onSuccess(body: Response<ComResult<String>>?) {
                    super.onSuccess(body)
                    val mUpdateStory = UpdateStory(storyEntity,pos?:0)
                    EventManager.sendEvent(Event(128,mUpdateStory))
                    dismiss()


                }

                override fun onError(response: Response<ComResult<String>>) {
                    super.onError(response)
                    dismiss()
                }
            }
        )
    }

    private fun updatecancleForward(it: String) {


    }



    /**
     * Replaces the base show so the isShowing check can drop repeated calls before any transaction
     * is made.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing) {
            return
        }
        isShowing = true
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // at the cost of the addition being lost if that state is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }


}
