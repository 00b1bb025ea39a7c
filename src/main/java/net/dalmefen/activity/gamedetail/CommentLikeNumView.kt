/*
 * Shows three reaction buttons for a game evaluation, with their counts and a highlight on the
 * user's current choice, and sends a choice to the server. A tap calls evaluateOper with type 1, 2
 * or 3. On a successful response, onOptionChange adjusts the local counts and operType and redraws
 * through showData. While attached, the view listens on CommentEventManager, so an
 * EVENT_COMMENT_OPETION bundle naming the same evaluation id applies the same local change without
 * a request.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.model.Response

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.createDrawable
import net.dalmefen.utils.onClick

import org.jetbrains.anko.setTextColorResource

class CommentLikeNumView : FrameLayout, SubscriberListener {
    /**
     * This is the evaluation being shown. When operType is null, 0 or anything other than 1 to 3,
     * no button is highlighted.
     */
    var mData: GameEvaluateEntity? = null
    /**
     * This is the background of the selected button. setData resets it to this default when passed
     * null.
     */
    private var styleColor = "#41d058"
    /**
     * Registration follows attachment, so a detached view receives no comment events and is
     * removed from the manager's queue.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CommentEventManager.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        CommentEventManager.unRegister(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        FrameLayout.inflate(context, R.layout.item_game_detail_comment_like_num, this)
        // Click handlers are bound on a later main-thread pass, and each tap sends its fixed type
        // code.
        post {
            findViewById<TextView>(R.id.tv_comment_like)?.onClick { evaluateOper(1) }
            findViewById<TextView>(R.id.tv_comment_nolike)?.onClick { evaluateOper(2) }
            findViewById<TextView>(R.id.tv_comment_happy)?.onClick { evaluateOper(3) }
        }
    }

    fun setData(data: GameEvaluateEntity?, styleColor: String? = null) {
        this.mData = data
        this.styleColor = styleColor ?: "#41d058"
        // Drawing is posted, so two quick setData calls both draw whatever mData holds when they
        // run.
        post { showData() }
    }

    private fun showData() {
        mData?.let { data ->
            findViewById<TextView>(R.id.tv_comment_like)?.text = "有用" + (data.valuenum ?: 0)
            findViewById<TextView>(R.id.tv_comment_nolike)?.text = "没用" + (data.notvaluenum ?: 0)
            findViewById<TextView>(R.id.tv_comment_happy)?.text = "欢乐" + (data.happynum ?: 0)
            findViewById<ImageView>(R.id.iv_comment_like)?.setImageResource(if (data.operType == 1) R.mipmap.ic_comment_like_select else R.mipmap.ic_comment_like)
            findViewById<ImageView>(R.id.iv_comment_nolike)?.setImageResource(if (data.operType == 2) R.mipmap.ic_comment_nolike_select else R.mipmap.ic_comment_nolike)
            findViewById<ImageView>(R.id.iv_comment_happy)?.setImageResource(if (data.operType == 3) R.mipmap.ic_comment_happy_select else R.mipmap.ic_comment_happy)
            // Only the button whose number matches operType gets the style color background and
            // white text. The others get the light gray drawable and black_666 text.
            findViewById<LinearLayout>(R.id.ll_comment_like)?.background = if (data.operType != 1) createDrawable("#f6f8fa", 2f) else createDrawable(styleColor, 2f)
            findViewById<LinearLayout>(R.id.ll_comment_nolike)?.background = if (data.operType != 2) createDrawable("#f6f8fa", 2f) else createDrawable(styleColor, 2f)
            findViewById<LinearLayout>(R.id.ll_comment_happy)?.background = if (data.operType != 3) createDrawable("#f6f8fa", 2f) else createDrawable(styleColor, 2f)

            findViewById<TextView>(R.id.tv_comment_like)?.setTextColorResource(if (data.operType != 1) R.color.black_666 else R.color.white)
            findViewById<TextView>(R.id.tv_comment_nolike)?.setTextColorResource(if (data.operType != 2) R.color.black_666 else R.color.white)
            findViewById<TextView>(R.id.tv_comment_happy)?.setTextColorResource(if (data.operType != 3) R.color.black_666 else R.color.white)
        }
    }

    /**
     * 点击后同步内部的有用数量
     */
    private fun onOptionChange(optType:Int) {
        // First the previous choice is undone by taking one from its count. A null count stays
        // null because minus runs only through the safe call.
        if (mData?.operType == 1) {
            mData?.valuenum = mData?.valuenum?.minus(1)
        } else if (mData?.operType == 2) {
            mData?.notvaluenum = mData?.notvaluenum?.minus(1)
        } else if(mData?.operType==3){
            mData?.happynum = mData?.happynum?.minus(1)
        }
        // Choosing the current option again clears it to 0; otherwise the new option's count rises
        // by one. For example, with operType 1 and valuenum 5, optType 2 gives valuenum 4,
        // notvaluenum plus one and operType 2, while optType 1 gives valuenum 4 and operType 0.
        if (mData?.operType == optType) {
            mData?.operType =0
        } else {
            if (optType == 1) {
                mData?.valuenum = mData?.valuenum?.plus(1)
            } else if (optType == 2) {
                mData?.notvaluenum = mData?.notvaluenum?.plus(1)
            }else if(optType==3){
                mData?.happynum = mData?.happynum?.plus(1)
            }
            mData?.operType =optType
        }
       showData()
        addEvent("EV_INTERACT")
    }

    internal fun evaluateOper(optType:Int) {
        // Without a token no request is made, and a login prompt event goes out through
        // EventManager instead.
        if (LoginManager.token.isNotBlank()) {
            // Local counts change only in onSuccess, so a request that does not succeed leaves the
            // display as it was.
            startGetRequest(this, "game/evaluateOper.json", addMac("evaluateId" to mData?.id.toString(), "type" to optType.toString(), "token" to LoginManager.token), result = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>) {
                    super.onSuccess(response)
                    onOptionChange(optType)
                }
            })
        } else {
            EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
        }
    }

    override fun onEvent(event: Event) {
        if (event.eventType == CommentEventType.EVENT_COMMENT_OPETION) {
            event.data?.let {
                // If data is not a Bundle the cast throws, and CommentEventManager logs it. Views
                // showing a different evaluation id ignore the event.
                val bundle = it as Bundle
                val id = bundle.getString("id")
                if (id == mData?.id) {
                    val optType = bundle.getInt("optType")
                    // The same toggle as a tap runs here, without a server request.
                    onOptionChange(optType)
                }
            }
        }
    }
}
