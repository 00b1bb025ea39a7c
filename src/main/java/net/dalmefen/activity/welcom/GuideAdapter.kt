/*
 * Supplies the three guide pages for a ViewPager, building each page's view on demand from the
 * position. The pager calls instantiateItem to add a page and destroyItem to remove it. The
 * returned view doubles as the page key.
 */
package net.dalmefen.activity.welcom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import net.dalmefen.R
import net.dalmefen.utils.showImageWebP

class GuideAdapter : PagerAdapter() {
    /**
     * Inflates with a null root because the view is attached to the container by hand below.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(container.context, R.layout.item_welcom, null)
        val img = view.findViewById<ImageView>(R.id.item_welcom_img)
        // Positions 0 and 1 have explicit images. Every other position, in practice 2, takes the
        // third set.
        img.showImageWebP(container.context, when (position) {
            0 -> R.mipmap.img_yindao1
            1 -> R.mipmap.img_yindao2
            else -> R.mipmap.img_yindao3
        })

        val img1 = view.findViewById<ImageView>(R.id.item_welcom_img_icon)
        img1.showImageWebP(container.context, when (position) {
            0 -> R.mipmap.img_yindaoicon1
            1 -> R.mipmap.img_yindao_icon2
            else -> R.mipmap.img_yindao_icon3
        })

        val txt1 = view.findViewById<TextView>(R.id.item_welcom_title)
        // Title and content follow the same position mapping as the images, so a page's four views
        // always come from the same set.
        txt1.text = when (position) {
            0 -> container.context.getString(R.string.welcom_title1)
            1 -> container.context.getString(R.string.welcom_title2)
            else -> container.context.getString(R.string.welcom_title3)
        }

        val txt2 = view.findViewById<TextView>(R.id.item_welcom_content)
        txt2.text = when (position) {
            0 -> container.context.getString(R.string.welcom_content1)
            1 -> container.context.getString(R.string.welcom_content2)
            else -> container.context.getString(R.string.welcom_content3)
        }

        // PagerAdapter expects the adapter itself to attach the page to the container. Returning
        // the same view makes it the key that isViewFromObject and destroyItem receive.
        container.addView(view)
        return view
    }


    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because the key object is the page view itself.
        return view === obj
    }

    override fun getCount(): Int {
        // Fixed at 3, so positions run 0 to 2, matching the three when branches.
        return 3
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds only because instantiateItem returns a View as the key.
        container.removeView(obj as View)
    }



}
