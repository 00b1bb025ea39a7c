/*
 * Shows the game-detail action bar and reports taps to a GameConnectViewListener. The constructor
 * inflates the layout and then, through post, attaches click handlers that call one listener
 * method each. The listener is read at tap time, so setListener may run before or after that
 * wiring. initShowState chooses which action rows are visible and fills the price and savings
 * text. changeLike later updates only the like visuals, and both methods keep isLike in step so
 * like taps report the state last shown. initGameStyle recolours the connect button and loads its
 * icon asynchronously.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.createBackGroundDrawable
import net.dalmefen.utils.formatPrice
import net.dalmefen.utils.loadDrawableFromUrl
import net.dalmefen.utils.onClick
import net.dalmefen.utils.setVisible

import org.jetbrains.anko.setTextColorResource

/**
 * Compound view that inflates view_gameconnect into itself and forwards its connect, like, buy,
 * buy-now, send-gift and look-more taps to one listener.
 */
class GameConnectView : FrameLayout {
    /**
     * Stays null until setListener runs, and any tap before then is dropped by the safe calls.
     */
    private var listener: GameConnectViewListener?=null
    /**
     * Holds the like state as the string "1" or "0". Both like taps pass it to
     * connectView_changelike, so it must change whenever the like visuals change.
     */
    private var isLike="1"

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet,0)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gameconnect, this)
        // Clicks are bound inside post, so they take effect only after this queued runnable runs,
        // and a tap before then calls nothing.
        post {
            findViewById<RelativeLayout>(R.id.supersheet_game_install_connect).onClick { listener?.connectView_Connect() }
            // Both like areas, this one and the uninstall row, send the current isLike and leave
            // the toggle decision to the listener.
            findViewById<RelativeLayout>(R.id.supersheet_game_installlike_rl).onClick { listener?.connectView_changelike(isLike?:"0") }
            findViewById<LinearLayout>(R.id.supersheet_game_buyll_ll).onClick { listener?.connectView_Buy() }
            findViewById<TextView>(R.id.supersheet_game_buynow).onClick { listener?.connectView_BuyNow() }
            findViewById<LinearLayout>(R.id.supersheet_game_sendgift).onClick { listener?.connectView_SendGift() }
            findViewById<LinearLayout>(R.id.supersheet_game_uninstall_connect_ll)?.onClick { listener?.connectView_changelike(isLike?:"0") }
            findViewById<LinearLayout>(R.id.supersheet_gameinfonew_lookmore).onClick { listener?.onLookMore() }
        }
    }

    fun showLookMore(isShow:Boolean){
        findViewById<LinearLayout>(R.id.supersheet_gameinfonew_lookmore).setVisible(isShow)
    }

    /**
     * Sets the whole starting state. For example, likeState=1, showMarket=true and
     * justCollect=false give the filled like icon and a visible buy row, with the other two rows
     * hidden. With justCollect=true, only the collect-only row shows. Any likeState other than 1
     * counts as not liked, and showBuyNow works independently of the other flags.
     */
    fun initShowState(likeState:Int,showMarket:Boolean,price:String,discount:String,justCollect:Boolean,showBuyNow:Boolean=false){
        if(likeState==1){
            isLike="1"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.text="已收藏"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.setTextColorResource(R.color.yellow_fc9524)
            findViewById<ImageView>(R.id.supersheet_game_uninstall_like_icon).setImageResource(R.mipmap.game_like_icon)
            findViewById<ImageView>(R.id.supersheet_game_installlike).background = context?.getDrawable(R.mipmap.game_like_icon)
        }else{
            isLike="0"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.text="收藏"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.setTextColorResource(R.color.white)
            findViewById<ImageView>(R.id.supersheet_game_uninstall_like_icon).setImageResource(R.mipmap.game_unlikew_icon)
            findViewById<ImageView>(R.id.supersheet_game_installlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
        }
        // For any pair of showMarket and justCollect values, exactly one of this row, the buy row
        // and the collect-only row is visible.
        findViewById<RelativeLayout>(R.id.supersheet_game_prinstall_connect).setVisible(!showMarket&&!justCollect)
        findViewById<RelativeLayout>(R.id.supersheet_game_buyll).setVisible(showMarket&&!justCollect)
        findViewById<TextView>(R.id.supersheet_game_buynow).setVisible(showBuyNow)
        findViewById<RelativeLayout>(R.id.supersheet_game_uninstall_connect).setVisible(justCollect)
        // The formatted price is written whichever row is showing.
        findViewById<TextView>(R.id.supersheet_game_buy)?.text=price.formatPrice()
        // A blank discount, empty or whitespace only, hides the savings label rather than showing
        // it with no amount.
        if(discount.isNotBlank()){
            findViewById<TextView>(R.id.supersheet_game_buy_savings)?.visibility=VISIBLE
            findViewById<TextView>(R.id.supersheet_game_buy_savings)?.text="立省\uffe5"+discount
        }else{
            findViewById<TextView>(R.id.supersheet_game_buy_savings)?.visibility=GONE
        }
    }


    fun setListener(listener: GameConnectViewListener){
        this.listener=listener
    }

    /**
     * Repeats only the like branch of initShowState and leaves row visibility and price untouched,
     * so the next like tap reports the new state.
     */
    fun changeLike(like:Boolean){
        if(like){
            isLike="1"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.text="已收藏"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.setTextColorResource(R.color.yellow_fc9524)
            findViewById<ImageView>(R.id.supersheet_game_uninstall_like_icon).setImageResource(R.mipmap.game_like_icon)
            findViewById<ImageView>(R.id.supersheet_game_installlike).background = context?.getDrawable(R.mipmap.game_like_icon)
        }else{
            isLike="0"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.text="收藏"
            findViewById<TextView>(R.id.supersheet_game_uninstall_like)?.setTextColorResource(R.color.white)
            findViewById<ImageView>(R.id.supersheet_game_uninstall_like_icon).setImageResource(R.mipmap.game_unlikew_icon)
            findViewById<ImageView>(R.id.supersheet_game_installlike).background = context?.getDrawable(R.mipmap.game_unlike_icon)
        }
    }

    fun initGameStyle(entity: GameStyleEntity){

        // Builds the connect button's background from scoreColor and passes the qb_px_6 dimension,
        // already converted to pixels by getDimension.
        findViewById<RelativeLayout>(R.id.supersheet_game_install_connect).createBackGroundDrawable(entity.scoreColor,resources.getDimension(R.dimen.qb_px_6))
        // With no leaveScoreIcon nothing is loaded and the icon keeps its layout visibility.
        // Otherwise the image is set and shown only when the loader calls back.
        entity.leaveScoreIcon?.loadDrawableFromUrl(context){
            findViewById<ImageView>(R.id.supersheet_game_install_connect_img).setImageDrawable(it)
            findViewById<ImageView>(R.id.supersheet_game_install_connect_img).setVisible(true)
        }


    }

    // Draws the wrapped drawable at its intrinsic size, centred in the bounds.
    class NonScalingBackgroundDrawable(private val drawable: Drawable) : DrawableWrapper(drawable) {
        /**
         * Draws the inner drawable at its intrinsic size and offsets it to the centre. For
         * example, bounds of 100x60 with a 40x20 drawable translate by (30, 20). A larger drawable
         * gets a negative offset and overhangs evenly, and integer division drops half a pixel on
         * odd differences.
         */
        override fun draw(canvas: Canvas) {
            val bounds = bounds
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            // The restoreToCount in finally undoes the translate even if the inner draw throws, so
            // later drawing on this canvas is not shifted.
            val count = canvas.save()

            try {
                canvas.translate(((bounds.width() - width) / 2).toFloat(), ((bounds.height() - height) / 2).toFloat())

                // Overwrites the inner drawable's bounds on every draw, so bounds set on it
                // elsewhere do not survive.
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
            } finally {
                canvas.restoreToCount(count)
            }
        }
    }
}
