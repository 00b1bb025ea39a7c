/*
 * Provides a draggable, magnet-style floating button that opens a web registration page and
 * remembers where it was last dropped. The position and side live in companion fields, so every
 * instance shares them. updateLastLocation writes them, and movetoLastLocation animates a newly
 * created view back to that spot once a position has been stored. Tapping the close icon posts
 * events 138 and 139, while tapping the button opens the web activity and posts event 138.
 */
package net.dalmefen.view.steamregister

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import net.dalmefen.R
import net.dalmefen.activity.steamemail.UserMailEntity
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.floatview.FloatingMagnetView
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import org.jetbrains.anko.internals.AnkoInternals

class SteamFloatView(context: Context, var userMailEntity: UserMailEntity?) : FloatingMagnetView(context) {

    companion object {
        /**
         * Both coordinates at -1 means no position has been stored yet.
         */
        var lastX: Float = -1F
        var lastY: Float = -1F
        var isLeft = false
    }


    override fun initView() {
        FrameLayout.inflate(getContext(), R.layout.view_steam_floatview_global, this)
        val closeView = findViewById<ImageView>(R.id.steamregisterclose)
        closeView.onClick {
            EventManager.sendEvent(Event(138))
            EventManager.sendEvent(Event(139))
        }
    }

    override fun dealClickEvent() {
        val activity = context
        activity.startActivity(AnkoInternals.createIntent(context, SteamWebActivity::class.java, arrayOf(
            "action" to "url",
            "weburl" to "https://store.steampowered.com/join/pwlink_csgo/",
            "steamRegister" to userMailEntity,
            "steamstatus" to "2",
            "isloopemail" to "1",
            "isopenproblem" to "1"
        )).apply {
            // Brings an existing instance of the activity to the front instead of stacking a new
            // one.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }, ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.task_open_enter, R.anim.task_open_exit).toBundle())
        EventManager.sendEvent(Event(138))
    }

    override fun ondownAction() {
        super.ondownAction()
    }

    override fun onupAction(isLeft: Boolean) {
        super.onupAction(isLeft)
    }

    override fun movetoLastLocation() {
        super.movetoLastLocation()
        if (lastX!=-1F&& lastY!=-1F) {
            // Applies the stored side before the move. When mMoveAnimator is null, no move
            // happens.
            onupAction(isLeft)
            mMoveAnimator?.start(lastX, lastY)
        }
        LogUtil.d("SteamFloatView", "lastX：${lastX}===lastY:${lastY}")
    }

    override fun updateLastLocation(left: Boolean, x: Float, y: Float) {
        super.updateLastLocation(left, x, y)
        isLeft = left
        lastX = x
        lastY = y
    }

}
