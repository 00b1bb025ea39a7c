/*
 * A bottom panel with three radio tabs. The input tab shows the text input container and reports
 * true to the listener. The keyboard and shortcut tabs show the content container and report
 * false. show() selects the input tab and slides the panel in. hide() slides it out only while the
 * input tab is selected, while the close button always hides it and reports false. setContentSize
 * sizes the content container, and tab changes give it a fallback height if it has none.
 */
package net.dalmefen.activity.webrtcconnect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup

import net.dalmefen.R
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromBottom

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class FullKeyboardPanel(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    internal var listener: FullKeyboardPanelListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.full_keyboard_panel, this)
        // The tab listener is installed in a posted runnable, so a check() made before that
        // runnable runs notifies nobody.
        this.post {
            findViewById<RadioGroup>(R.id.fullpanel_top_rg).onCheckedChange { _, checkedId ->
                when (checkedId) {
                    R.id.fullpanel_input_rb -> {
                        listener?.onShowInput(true)
                        findViewById<FrameLayout>(R.id.fullpanel_container).visibility = View.GONE
                        findViewById<View>(R.id.fullpanel_container_input).visibility = View.VISIBLE
                    }
                    R.id.fullpanel_keyboard_rb -> {
                        listener?.onShowInput(false)
                        // A height of 0 or less, which includes MATCH_PARENT (-1) and WRAP_CONTENT
                        // (-2), is replaced with the qb_px_300 dimension. Reassigning layoutParams
                        // makes the view request a new layout.
                        if (findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams.height <= 0) {
                            findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams.height = context.resources.getDimension(R.dimen.qb_px_300).toInt()
                            findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams = findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams
                        }
                        findViewById<FrameLayout>(R.id.fullpanel_container).visibility = View.VISIBLE
                        findViewById<View>(R.id.fullpanel_container_input).visibility = View.GONE
                    }
                    R.id.fullpanel_shortcut_rb -> {
                        listener?.onShowInput(false)
                        if (findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams.height <= 0) {
                            findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams.height = context.resources.getDimension(R.dimen.qb_px_300).toInt()
                            findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams = findViewById<FrameLayout>(R.id.fullpanel_container).layoutParams
                        }
                        findViewById<FrameLayout>(R.id.fullpanel_container).visibility = View.VISIBLE
                        findViewById<View>(R.id.fullpanel_container_input).visibility = View.GONE
                    }
                }
            }
            // The close button always hides the panel and reports false, whichever tab is
            // selected.
            findViewById<ImageView>(R.id.close_keyboard).onClick {
                listener?.onShowInput(false)
                hideFromBottom(this@FullKeyboardPanel) {}
            }
        }
    }

    fun setListener(listener: FullKeyboardPanelListener) {
        this.listener = listener
    }

    /**
     * Heights of 100 px or less are ignored; for example, 80 keeps the current height and 400 sets
     * it to 400.
     */
    fun setContentSize(height: Int) {
        if (height > 100)
            findViewById<FrameLayout>(R.id.fullpanel_container).apply {
                this.layoutParams.height = height
                this.layoutParams = this.layoutParams
            }
    }

    fun show() {
        // RadioGroup.check does not fire the change listener when the tab is already checked, so a
        // repeated show() does not report true again.
        findViewById<RadioGroup>(R.id.fullpanel_top_rg).check(R.id.fullpanel_input_rb)
        showFromBottom(this)
    }

    /**
     * While the keyboard or shortcut tab is selected, the panel stays up and only the close button
     * hides it.
     */
    fun hide() {
        if (findViewById<RadioGroup>(R.id.fullpanel_top_rg).checkedRadioButtonId == R.id.fullpanel_input_rb)
            hideFromBottom(this) {}
    }
}
