/*
 * Shows a titled loading placeholder for game data that can switch to a no-data message with a
 * retry button that calls back to its owner.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.view.customloading.WinLoading

/**
 * title and rectryClick are fixed at construction, and the view starts in the loading state once
 * its posted setup runs.
 */
class GameDataEmptyView(context: Context,val title:String,val rectryClick:()->Unit) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_game_data_empty, this)
        post {
            findViewById<TextView>(R.id.gamedata_nodata_title)?.text = title
            findViewById<WinLoading>(R.id.gamedata_nodata_loading)?.show()
            // Retry returns the view to the loading state, hiding both no-data views, before
            // calling rectryClick. If the retry fails again, showNoData must be called again.
            findViewById<TextView>(R.id.gamedata_nodata_refresh)?.onClick {
                findViewById<WinLoading>(R.id.gamedata_nodata_loading)?.show()
                findViewById<TextView>(R.id.gamedata_nodata_tv)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.gamedata_nodata_ll)?.visibility = View.GONE
                rectryClick.invoke()
            }

        }
    }

     /**
      * Stops the spinner and reveals the no-data message and row. If this is called before the
      * posted setup runs, that setup restarts the spinner while the message stays visible.
      */
     fun showNoData() {
        findViewById<WinLoading>(R.id.gamedata_nodata_loading)?.hide()
        findViewById<LinearLayout>(R.id.gamedata_nodata_ll)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.gamedata_nodata_tv)?.visibility = View.VISIBLE
    }
}
