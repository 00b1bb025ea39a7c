/*
 * Shows a full-width dialog at the bottom of the screen where the user types a reply to a comment
 * and sends it to the server. The constructor stores the quoted text, avatar, display mode and
 * comment id. onCreate sets the layout, and onStart then sets up the window, fills the header,
 * starts the keyboard listener and wires the send button. Tapping send copies the typed text into
 * mContent and calls releaseEvaluateReply. When the post succeeds with a result, that result goes
 * to the callback set by withCallBack, a toast is shown and the dialog closes. dismiss hides the
 * keyboard before closing.
 */
package net.dalmefen.activity.productcommentdetail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.cbman.roundimageview.RoundImageView
import com.lzy.okgo.model.Response
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.startPostRequest
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

/**
 * @desc : 评论
 */
class SendProductCommentDialog : Dialog {

    private var contentView: View? = null
    private var isShowing = false
    /**
     * Set only through withCallBack; if it is still null, a successful reply shows the toast and
     * closes the dialog but reaches no caller.
     */
    private var mGameReplyInterface: GameReplyDetailInterface? = null
    private var TAG = "FowardFragmentDialog"
    /**
     * The value "1" hides the quoted-comment header and uses the rounded dark background. Any
     * other value, including null or "", shows the header.
     */
    private var mTarget: String? = ""
    //回复内容的id
    private var mTargetId = ""
    //回复内容
    private var mContent = ""
    private var pos :Int? =0
    private val context: Context
    /**
     * Shown in the header, like mHeadportrait, only when mTarget is not "1".
     */
    private var mReplyContent: String? = ""
    private var mHeadportrait: String? = ""


    /**
     * Returns this, so the callback can be chained right after the constructor.
     */
    fun withCallBack(gameReplyInterface: GameReplyDetailInterface): SendProductCommentDialog {
        this.mGameReplyInterface = gameReplyInterface
        return this
    }



    @SuppressLint("InflateParams")
    constructor(context: Context, replyContent: String? = "", headportrait: String? = "",
                target: String? = "", targetId: String = "") : super(
        context,
        R.style.FullScreenDialogTheme
    ) {
        this.context = context
        this.mReplyContent = replyContent
        this.mHeadportrait = headportrait
        this.mTarget = target
        this.mTargetId = targetId
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sendcomment)
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // ADJUST_RESIZE makes the window resize for the keyboard, which the global layout listener
        // in observeKeyboard then measures.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Must be assigned before observeKeyboard runs, because its listener dereferences
        // contentView with !! on every layout pass.
        contentView = findViewById<RelativeLayout>(R.id.rl_ogc_root)
        observeKeyboard()
        initdataView()
        initViewClick()
    }

    /**
     * 让键盘不遮挡的
     */
    private fun observeKeyboard() {
        val setMoreCommentLl = window?.decorView?.findViewById<View>(android.R.id.content)
        setMoreCommentLl?.viewTreeObserver?.apply {
            addOnGlobalLayoutListener {
                val r = Rect()
                setMoreCommentLl?.getWindowVisibleDisplayFrame(r)
                val screenHeight = setMoreCommentLl?.rootView?.height!!
                // The gap between the root view's height and the bottom of the visible frame is
                // the screen height that something else covers.
                val heightDifference = screenHeight - r.bottom
                // Example: with screenHeight 2000 and r.bottom 1200, the difference is 800, which
                // is above 300, so the view moves up by 800. A difference of 100 stays under the
                // threshold and resets the view to 0.
                if (heightDifference > screenHeight * 0.15) {
                    //如果键盘弹起 则上移contentView
                    contentView!!.translationY = -heightDifference.toFloat()
                } else {
                    contentView!!.translationY = 0f
                }
            }
        }
    }


    fun releaseEvaluateReply(){
        // Sends the target comment id, the text captured at click time and the login token as post
        // fields.
        this@SendProductCommentDialog.startPostRequest("shop/addCommentReply.json", addMac(
            Pair("commentId", "$mTargetId"),
            Pair("content", "$mContent"),
            Pair("token", LoginManager.getToken())
        ), callback = object : JsonCallback<ComResult<CommentReplyBean?>>() {
            override fun onSuccess(response: Response<ComResult<CommentReplyBean?>>?) {
                super.onSuccess(response)
                // Acts only when both the body and its result are non-null; otherwise the dialog
                // stays open and no toast is shown.
                response?.body()?.result?.apply {
                    mGameReplyInterface?.showReply(this)
                    CusToast.show(context, "评论成功")
                    dismiss()
                }
            }
            override fun onError(response: Response<ComResult<CommentReplyBean?>>) {
                super.onError(response)
                // Only a MyException closes the dialog. Any other error leaves it open with the
                // typed text still in place.
                if (response.exception is MyException) {
                    dismiss()
                }
            }
        })
    }

    private fun initViewClick(){
        //自动弹出键盘
        findViewById<EditText>(R.id.et_ogc_inputcontent).apply {
            // post waits until the view is attached, so requesting focus and showing the keyboard
            // act on a view that is on screen.
            post{
                findViewById<EditText>(R.id.et_ogc_inputcontent).requestFocus()
                val imm = this@SendProductCommentDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(findViewById<EditText>(R.id.et_ogc_inputcontent), InputMethodManager.SHOW_IMPLICIT)
            }
        }
        findViewById<TextView>(R.id.tv_ogc_send).apply {
            onClick(this) {
                // Reads the input when the button is tapped, so mContent always holds the latest
                // text before the request is built.
                mContent = this@SendProductCommentDialog.findViewById<EditText>(R.id.et_ogc_inputcontent).text.toString()
                releaseEvaluateReply()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initdataView(){
        if (mTarget == "1"){
            findViewById<RelativeLayout>(R.id.rl_ogc_top).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_ogc_bottom).apply {
                background = AppCompatResources.getDrawable(this@SendProductCommentDialog.context,R.drawable.bg_cor8_top_242c40)
            }
        }else{
            findViewById<RelativeLayout>(R.id.rl_ogc_top).visibility = View.VISIBLE
            findViewById<RoundImageView>(R.id.riv_ogc_heard).apply {
                showImage(this, this@SendProductCommentDialog.context, mHeadportrait)
            }
            findViewById<TextView>(R.id.tv_ogc_content).apply {
                text = mReplyContent
            }
            findViewById<RelativeLayout>(R.id.rl_ogc_bottom).apply {
                background = AppCompatResources.getDrawable(this@SendProductCommentDialog.context,R.color.white_ffff)
            }
        }
    }


    /**
     * Hides the keyboard through the focused view's window token before super.dismiss removes the
     * window.
     */
    override fun dismiss() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        //判断收起输入法，如果当前页面存在输入法，直接关闭。
        this.currentFocus?.apply {
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.windowToken,0)
            }
        }
        super.dismiss()
    }
}
