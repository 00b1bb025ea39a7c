/*
 * A full-screen dialog anchored to the bottom of the screen that collects a text reply and posts
 * it to a server endpoint. The constructor values are kept in fields. onCreate applies one of two
 * color schemes, and onStart sizes the window, starts the keyboard listener, fills the header and
 * wires the send button. Pressing send copies the input into mContent, and releaseEvaluateReply
 * posts it. A successful result is handed to the callback set through withCallBack, and the dialog
 * closes; dismiss hides the soft keyboard first.
 */
package net.dalmefen.view

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.cbman.roundimageview.RoundImageView
import com.lzy.okgo.model.Response

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.textColorResource

import net.dalmefen.R
import net.dalmefen.activity.gamecomment.GameCommentBean
import net.dalmefen.activity.gamecomment.GameReplyInterface
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.startPostRequest
import net.dalmefen.http.JsonCallback
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.createDrawable
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.addMac

/**
 * interfaceName is the request path given to startPostRequest, styleColor is the color string
 * passed to createDrawable for the send button, and isDrakStyle chooses between the two color sets
 * in onCreate.
 */
class SendCommentDialog(private val context: Context, replyContent: String? = "", headportrait: String? = "",
                        target: String? = "", targetId: String = "", interfaceName: String = "game/releaseEvaluateReply.json",
                        isDrakStyle: Boolean = false, styleColor: String = "#41d058")
    : Dialog(context, R.style.FullScreenDialogTheme) {
    private var TAG = "FowardFragmentDialog"
    private var contentView: View? = null
    private var mTarget: String? = target
    private var mTargetId: String = targetId
    private var interfaceName: String = interfaceName
    /**
     * Filled from the input field only when send is tapped, just before the request is built.
     */
    private var mContent: String = ""
    private var pos: Int? = 0
    private var mGameReplyInterface: GameReplyInterface? = null
    private var mReplyContent: String? = replyContent
    private var mHeadportrait: String? = headportrait
    private var isShowing: Boolean = false
    private var isDarkStyle = isDrakStyle
    private var styleColor = styleColor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_sendcomment)
        // Each view takes one of two fixed colors depending on isDarkStyle, and the choice is made
        // only here.
        findViewById<RelativeLayout>(R.id.rl_sendcommentsheetbehavior).backgroundResource = if (isDarkStyle) R.drawable.bg_cor8_top_292e35 else R.drawable.bg_cor8_top_white
        findViewById<RelativeLayout>(R.id.ll_ogc_inputcontent).backgroundResource = if (isDarkStyle) R.color.gray_444950 else R.color.gray_f6f8fa
        findViewById<View>(R.id.tv_ogc_send_line).backgroundColorResource = if (isDarkStyle) R.color.gray_8c9196 else R.color.grey_eeeeee
        findViewById<TextView>(R.id.tv_ogc_content).textColorResource = if (isDarkStyle) R.color.white else R.color.color_333333
        findViewById<EditText>(R.id.et_ogc_inputcontent).textColorResource = if (isDarkStyle) R.color.white else R.color.color_666666
        findViewById<EditText>(R.id.et_ogc_inputcontent).hintTextColor = if (isDarkStyle) context.resources.getColor(R.color.gray_8c9196) else context.resources.getColor(R.color.black_999)
        findViewById<TextView>(R.id.tv_ogc_send).background  =  createDrawable(styleColor, 4f)
    }

    override fun onStart() {
        super.onStart()

        // window is nullable, hence the safe calls. Bottom gravity with full width and wrapped
        // height makes the dialog a strip at the screen bottom, and adjust-resize lets the window
        // shrink when the keyboard opens.
        with(window) {
            this?.setGravity(Gravity.BOTTOM)
            this?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT)
            this?.setBackgroundDrawableResource(android.R.color.transparent)
            this?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Must be assigned before observeKeyboard, because the layout listener dereferences
        // contentView with !!.
        contentView = findViewById<RelativeLayout>(R.id.rl_ogc_root)
        observeKeyboard()
        initdataView()
        initViewClick()
    }

    /**
     * 监听键盘弹起
     */
    private fun observeKeyboard() {
        val main = this.window?.decorView?.findViewById<View>(android.R.id.content)
        main?.viewTreeObserver?.addOnGlobalLayoutListener {
            val r = Rect()
            main.getWindowVisibleDisplayFrame(r)
            val screenHeight = main.rootView.height
            // keyHeight is the part of the root view below the visible frame. For example, with a
            // root of 2000 px and a visible bottom of 1200, keyHeight is 800, which is above the
            // threshold of 300, so the content moves up 800. A visible bottom of 1950 gives 50,
            // and the offset returns to 0.
            var keyHeight = screenHeight - r.bottom
            if (keyHeight > screenHeight * 0.15) {
                contentView!!.translationY = -keyHeight.toFloat()
            } else {
                contentView!!.translationY = 0.0f
            }
        }
    }

    /**
     * The four fields are sent as parameters wrapped by addMac. If mTarget is null, its toString
     * sends the text "null".
     */
    fun releaseEvaluateReply() {
        startPostRequest(interfaceName,
                addMac(
                        "target" to mTarget.toString(),
                        "targetId" to mTargetId.toString(),
                        "content" to mContent.toString(),
                        "token" to LoginManager.token
                ),
                callback = object : JsonCallback<ComResult<GameCommentBean>>() {
                    override fun onSuccess(response: Response<ComResult<GameCommentBean>>?) {
                        super.onSuccess(response)
                        // Only a non-null result triggers the callback, the success toast and
                        // dismiss. A body without a result leaves the dialog open with its text.
                        response?.body()?.result?.let {
                            mGameReplyInterface?.showReply(it)
                            CusToast.show(context, "评论成功")
                            dismiss()
                        }
                    }

                    override fun onError(response: Response<ComResult<GameCommentBean>>) {
                        super.onError(response)

                        // Only errors whose exception is a MyException close the dialog; any other
                        // error leaves it open.
                        if (response.exception is MyException) {
                            dismiss()
                        }
                    }
                })
    }

    private fun initViewClick() {
        // post runs focus and keyboard display after the current message, once the field is
        // attached to the window.
        findViewById<EditText>(R.id.et_ogc_inputcontent).post {
            findViewById<EditText>(R.id.et_ogc_inputcontent).requestFocus()
            //调用系统输入法
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputManager?.showSoftInput(findViewById<EditText>(R.id.et_ogc_inputcontent), InputMethodManager.SHOW_IMPLICIT)
        }

        findViewById<TextView>(R.id.tv_ogc_send).onClick {
            // The text is read at tap time, so every tap sends the field's current contents.
            mContent = findViewById<EditText>(R.id.et_ogc_inputcontent).text.toString()
            releaseEvaluateReply()
        }
    }

    private fun initdataView() {
        // When mTarget is "1", the header with the avatar and quoted reply is hidden. Any other
        // value, including null, shows it filled from mHeadportrait and mReplyContent.
        if (mTarget == "1") {
            findViewById<RelativeLayout>(R.id.rl_ogc_top).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_ogc_top).visibility = View.VISIBLE
            // context is a non-null constructor parameter, so this block always runs.
            context?.let {
                findViewById<RoundImageView>(R.id.riv_ogc_heard).showImage(it, mHeadportrait)
            }
            findViewById<TextView>(R.id.tv_ogc_content).text = mReplyContent
        }
    }

    /**
     * Returns this so it can be chained after construction. Without it, a successful reply reaches
     * no callback.
     */
    fun withCallBack(gameReplyInterface: GameReplyInterface): SendCommentDialog {
        mGameReplyInterface = gameReplyInterface
        return this
    }

    override fun dismiss() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        // The keyboard is hidden through the focused view's window token; with nothing focused,
        // that step is skipped.
        val view = currentFocus
        view?.let {
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
        super.dismiss()
    }
}
