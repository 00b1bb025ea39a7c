/*
 * Placeholder for an empty video list that switches between four panels: a loading GIF, a no-data
 * panel, an error panel and a login-error panel. The constructor inflates the layout. A posted
 * block then wires both action buttons to the supplied retry callback and uses mCode to choose the
 * no-data wording and whether its button shows. changeState makes one of the four panels visible
 * and hides the other three.
 */
package net.dalmefen.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.utils.onClick
import pl.droidsonroids.gif.GifImageView

class GoodPlayVideosEmptyView : FrameLayout {
    companion object {
        /**
         * Values accepted by changeState; any other number leaves every panel as it is.
         */
        val STATE_LOADING = 1
        val STATE_NODATA = 2
        val STATE_ERROR = 3
        val STATE_LOGIN = 4
    }

    val nodataTryAgain: () -> Unit

    /**
     * Only an mCode of "-2" shows the goodplay_empty_title text together with a button labelled
     * goodplay_like_bt. Every other code shows the plain nodata text and hides that button.
     */
    constructor(context: Context, mCode: String, nodataTryAgain: () -> Unit) : super(
        context
    ) {
        this.nodataTryAgain = nodataTryAgain
        LayoutInflater.from(context).inflate(R.layout.view_empty_goodplayvideos, this)
        // Deferred with post, so the button wiring and texts are applied after the constructor
        // returns. nodataTryAgain is assigned above so the handlers can call it.
        post {
            findViewById<Button>(R.id.goodplay_empty_title_go).apply {
                // The no-data action and the login action both call the same retry callback.
                onClick {
                    this@GoodPlayVideosEmptyView.nodataTryAgain()
                }
            }
            findViewById<Button>(R.id.goodplay_login_title_go).apply {
                onClick {
                    this@GoodPlayVideosEmptyView.nodataTryAgain()
                }
            }
            // String equals compares content, so every code except "-2" takes this branch.
            if (!mCode.equals("-2")) {
                findViewById<TextView>(R.id.goodplay_empty_title_tv).text =
                    resources.getString(R.string.nodata)
                findViewById<Button>(R.id.goodplay_empty_title_go).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.goodplay_empty_title_go).text =
                    resources.getString(R.string.goodplay_like_bt)
                findViewById<TextView>(R.id.goodplay_empty_title_tv).text =
                    resources.getString(R.string.goodplay_empty_title)
                findViewById<Button>(R.id.goodplay_empty_title_go).visibility = View.VISIBLE
            }
        }
    }

    fun changeState(state: Int) {
        when (state) {
            // The safe calls skip any panel missing from the layout instead of throwing.
            STATE_LOADING -> {
                findViewById<GifImageView>(R.id.goodplay_load)?.visibility = View.VISIBLE
                findViewById<View>(
                    R.id.goodplay_empty_nodata
                )?.visibility = View.GONE
                findViewById<View>(R.id.goodplay_empty_error)?.visibility =
                    View.GONE
                findViewById<View>(R.id.goodplay_empty_login_error)?.visibility =
                    View.GONE
            }
            STATE_NODATA -> {
                findViewById<GifImageView>(R.id.goodplay_load)?.visibility = View.GONE
                findViewById<View>(
                    R.id.goodplay_empty_nodata
                )?.visibility = View.VISIBLE
                findViewById<View>(R.id.goodplay_empty_error)?.visibility =
                    View.GONE
                findViewById<View>(R.id.goodplay_empty_login_error)?.visibility =
                    View.GONE
            }
            STATE_ERROR -> {
                findViewById<GifImageView>(R.id.goodplay_load)?.visibility = View.GONE
                findViewById<View>(
                    R.id.goodplay_empty_nodata
                )?.visibility = View.GONE
                findViewById<View>(R.id.goodplay_empty_error)?.visibility =
                    View.VISIBLE
                findViewById<View>(R.id.goodplay_empty_login_error)?.visibility =
                    View.GONE
            }
            STATE_LOGIN -> {
                findViewById<GifImageView>(R.id.goodplay_load)?.visibility = View.GONE
                findViewById<View>(
                    R.id.goodplay_empty_nodata
                )?.visibility = View.GONE
                findViewById<View>(R.id.goodplay_empty_error)?.visibility =
                    View.GONE
                findViewById<View>(R.id.goodplay_empty_login_error)?.visibility =
                    View.VISIBLE
            }
        }
    }

}
