// Stand-in for ImagePreview (cc.shinichi.library, not served by the registry): called members only.
package cc.shinichi.library.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bm.library.PhotoView
import com.bumptech.glide.Glide

/**
 * The viewer that ImagePreview starts: one page per image url (loaded with Glide) on black, the
 * position as "n/total" at the bottom; a tap on an image closes it.
 */
class ImagePreviewActivity : Activity() {
    private lateinit var indicator: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf()
        val root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        val pager = ViewPager2(this)
        pager.adapter = PageAdapter(urls)
        root.addView(pager, FrameLayout.LayoutParams(MATCH, MATCH))
        indicator = TextView(this).apply {
            setTextColor(Color.WHITE)
            textSize = 16f
        }
        root.addView(indicator, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
            bottomMargin = (24 * resources.displayMetrics.density).toInt()
        })
        setContentView(root)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${urls.size}"
            }
        })
        val start = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, (urls.size - 1).coerceAtLeast(0))
        pager.setCurrentItem(start, false)
        indicator.text = if (urls.isEmpty()) "" else "${start + 1}/${urls.size}"
    }

    private inner class PageAdapter(private val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = PhotoView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(MATCH, MATCH)
                scaleType = ImageView.ScaleType.FIT_CENTER
                enable()
                setOnClickListener { finish() }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView).load(urls[position]).into(holder.itemView as ImageView)
        }

        override fun getItemCount() = urls.size
    }

    companion object {
        const val EXTRA_URLS = "cc.shinichi.library.urls"
        const val EXTRA_INDEX = "cc.shinichi.library.index"
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
