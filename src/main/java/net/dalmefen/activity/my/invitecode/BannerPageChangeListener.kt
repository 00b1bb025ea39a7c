package net.dalmefen.activity.my.invitecode

import com.youth.banner.listener.OnPageChangeListener

/**
 * Keeps the invite screen's mPosition on the poster the banner shows, so that a share takes that
 * poster.
 */
class BannerPageChangeListener(private val activity: InviteCodeActivity) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        activity.mPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
