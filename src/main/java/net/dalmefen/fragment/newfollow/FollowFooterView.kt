/*
 * Footer for the follow list that shows either a login prompt or a recommended-users panel. The
 * login click and the panel's setup are posted so they run once the inflated children are
 * attached. changeState also posts, so when it is called right after construction it runs after
 * that setup.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.view_followfooter.view.*
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

class FollowFooterView(
    context: Context,
    val fragmentManager: FragmentManager,
    val onLoginClick: () -> Unit,
) : FrameLayout(
    context
) {

    private var TAG: String = "FollowFooterView"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_followfooter, this, true)
        this.post {
            findViewById<Button>(R.id.followloginbtn).onClick({
                onLoginClick();
            })
            // The panel gets the fragment manager here, before any refresh that changeState
            // triggers.
            nodatafollowview.setSupportFragmentManager(fragmentManager)
            nodatafollowview.setFollowRecommendListener(object : OnRecommentFollowListener {

                override fun onRecommendNoInterested() {
                    // The panel is hidden when the user marks the recommendations as not
                    // interesting.
                    nodatafollowview.visibility = View.GONE
                }

            })
        }
    }

    fun changeState(isNoLogin: Boolean) {
        this.post {
            LogUtil.d(TAG, "changeState")
            footer_nologin.visibility = if (isNoLogin) View.VISIBLE else View.GONE
            nodatafollowview.visibility = if (isNoLogin) View.GONE else View.VISIBLE
            // The refresh runs whether or not the panel was just hidden.
            nodatafollowview.refreshRecommendUsers()
        }
    }

}
