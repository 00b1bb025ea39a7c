/*
 * Inflates view_gametypecontent and passes preview and navigation events from
 * OnGameKeyboardViewListener on to the optional listener.
 */
package net.dalmefen.view.keyboardlabby

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity

class KeyboardTypeContentView(context: Context, gameCode: String) : FrameLayout(context),
    OnGameKeyboardViewListener {
    var listener: OnKeyboardGameViewListener? = null

    init {
        initView(gameCode)
    }

    fun initView(gameCode: String) {
        LayoutInflater.from(context).inflate(R.layout.view_gametypecontent, this)
        post {

        }
    }

    /**
     * While listener is null, preview and navigation events are dropped.
     */
    override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {
        if (listener != null) {
            listener?.onPreviewKeyboard(keyboard)
        }
    }

    override fun goMycreatedKeyboardPage() {
        if (listener != null) {
            listener?.goMycreatedKeyboardPage()
        }

    }

}
