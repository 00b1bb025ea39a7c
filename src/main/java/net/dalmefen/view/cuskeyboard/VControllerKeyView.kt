/*
 * Image view that acts as one on-screen controller button for the key in entity. Touches go to
 * onTouch. On press it vibrates if LoginManager.keyVibrate is set, then reports the key's state to
 * controlListener and shows bgPressed; on release it reports the key again and shows bgNormal.
 * Nothing is sent or redrawn until entity is assigned, and with no controlListener only the image
 * changes.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import net.dalmefen.application.LoginManager
import net.dalmefen.view.gamekeyboard.base.ControlListener

/**
 * ACTION_DOWN sends keycode as pressed and ACTION_UP or ACTION_CANCEL sends it as released,
 * swapping the image each time.
 */
class VControllerKeyView : AppCompatImageView, View.OnTouchListener {
    var entity: VControllerEntity? = null
    private var vibrator:Vibrator? = null
    var controlListener: ControlListener? = null
    var state_Holded: Boolean = false
    constructor(context: Context) : super(context){
        initView()
    }

    constructor(context: Context,  attrs: AttributeSet?) : super(context,  attrs){
        initView()
    }

    constructor(context: Context,  attrs: AttributeSet?, defStyle: Int) : super(context,  attrs, defStyle){
        initView()
    }

    private fun initView() {
        // Every constructor runs this, so each instance listens to its own touches from creation.
        vibrator = this.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        setOnTouchListener(this);
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (LoginManager.keyVibrate) {
                    vibrator?.run { newVibrate(this, 20) }
                }
                entity?.let {
                    controlListener?.let { it1 -> it1.onGameControllerKeyDown(it.keycode, true) }
                    setImageResource(it.bgPressed)
                }

            }

            // ACTION_CANCEL is treated as a release, so the key is not left reported as down when
            // the gesture is taken away.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                entity?.let {
                    controlListener?.run { onGameControllerKeyDown(it.keycode, false) }
                    setImageResource(it.bgNormal)
                }

            }

        }
        // Returning true for ACTION_DOWN makes Android deliver the later ACTION_UP or
        // ACTION_CANCEL to this listener.
        return true;
    }



    /**
     * Changes only the image; unlike onTouch, it sends nothing to controlListener.
     */
    fun setBackgroundimg(ispress: Boolean) {
        entity?.let {
            if (ispress)
                setImageResource(it.bgPressed)
            else
                setImageResource(it.bgNormal)
        }
    }
}
