package net.dalmefen.view.dragableimage.extension

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import net.dalmefen.R
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.save
import net.dalmefen.utils.toast

/** The full-screen picture viewer of ImageViewerHelper: swipe between pictures, tap to close. */
class ImageViewerActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_IMAGES = "images"
        const val EXTRA_POSITION = "position"
        const val EXTRA_DOWNLOAD = "download"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coreb_activity_image_viewer)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = (intent.getSerializableExtra(EXTRA_IMAGES) as? List<ImageViewerHelper.ImageInfo>).orEmpty()
        if (images.isEmpty()) {
            finish()
            return
        }
        val index = findViewById<TextView>(R.id.coreb_viewer_index)
        val pager = findViewById<ViewPager2>(R.id.coreb_viewer_pager)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { finish() }
                }
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val info = images[position]
                Glide.with(holder.itemView).load(info.imgurl)
                    .thumbnail(Glide.with(holder.itemView).load(info.thumbnailUrl))
                    .into(holder.itemView as ImageView)
            }

            override fun getItemCount(): Int = images.size
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                index.text = "${position + 1}/${images.size}"
            }
        })
        pager.setCurrentItem(intent.getIntExtra(EXTRA_POSITION, 0), false)
        index.text = "${pager.currentItem + 1}/${images.size}"
        findViewById<TextView>(R.id.coreb_viewer_save).apply {
            visibility = if (intent.getBooleanExtra(EXTRA_DOWNLOAD, false)) android.view.View.VISIBLE else android.view.View.GONE
            onClick {
                images[pager.currentItem].imgurl.loadImage(this@ImageViewerActivity) { bitmap ->
                    toast(if (bitmap?.save() != null) "图片已保存" else "保存失败")
                }
            }
        }
    }
}
