/*
 * Shows MiddleRotationTips items as slides in a Banner carousel and reports taps on them.
 * onCreateHolder inflates item_home_marquee and wraps it in a HomemarqueeViewHolder. onBindView
 * fills the title, message and button texts from the item. When firstareacolor parses, it also
 * applies that color to the title background, the button border and the button text. A tap on the
 * item root passes the bound item to marqueeListener.
 */
package net.dalmefen.fragment.cloudhome

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.youth.banner.adapter.BannerAdapter

import net.dalmefen.R
import net.dalmefen.fragment.newfind.MiddleRotationTips
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class HomemarqueeAdapter(
    bannerList: List<MiddleRotationTips>,
    context: Context,
    marqueeListener: BannermarqueeListener
) : BannerAdapter<MiddleRotationTips, HomemarqueeViewHolder>(bannerList) {
    var TAG = "HomeBannerAdapter"
    var context: Context = context
    var marqueeListener: BannermarqueeListener = marqueeListener

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HomemarqueeViewHolder {
        val holder: HomemarqueeViewHolder?
        val inflater = LayoutInflater.from(context)
        // Passing parent with attachToRoot false gives the item layout params from the parent,
        // while the carousel attaches the view itself.
        val view: View = inflater.inflate(R.layout.item_home_marquee, parent, false)
        LogUtil.d(TAG, "onCreateHolder")
        holder = HomemarqueeViewHolder(view)
        return holder
    }

    override fun onBindView(
        holder: HomemarqueeViewHolder?,
        data: MiddleRotationTips?,
        position: Int,
        size: Int
    ) {
        LogUtil.d(getTAG(), "onBindView")
        holder?.mHomeMarqueeContent?.text = data?.message
        holder?.mHomeMarqueeTitleTV?.text = data?.firstareaname
        holder?.mHomeMarqueeGo?.text = data?.buttonname
        // When the color is null, empty or unparseable, the color block is skipped and the views
        // keep whatever colors they already have.
        val color = parseColorOrNull(data?.firstareacolor)
        if (color != null) {
            holder?.mHomeMarqueeTitleTV?.backgroundColor = color
            (holder?.mHomeMarqueeGoRL?.background as GradientDrawable).setStroke(
                1,
                color
            )
            holder?.mHomeMarqueeGo?.textColor = color
        }
        // Each bind sets a new click listener, so a recycled holder reports the item it currently
        // shows; that item may be null.
        holder?.mHomemarqueeRoot?.onClick {
            marqueeListener.bannermarqueeClick(
                data
            )
        }
    }

    /**
     * Returns null for null or empty input and for strings Color.parseColor rejects, such as text
     * with no leading '#' that is not a known color name; "#FF0000" gives opaque red.
     */
    private fun parseColorOrNull(value: String?): Int? {
        if (value.isNullOrEmpty()) return null
        return try {
            Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
