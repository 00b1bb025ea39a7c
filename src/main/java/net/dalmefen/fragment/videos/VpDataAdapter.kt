/*
 * Shows a list of market recommendation entries as a card pager that appears endless. getItemCount
 * reports Int.MAX_VALUE for a non-empty list, and onBindViewHolder maps each adapter position back
 * into the list with a modulo. Each bind fills the cover, title, rating, author line and
 * description, then lays out a row of game icons through setupGameIcons. Tapping the cover
 * snapshots the card's root layout with createViewBitmap and passes it, with the positions, to the
 * OnViewpagerItemClick listener.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.startbar.NiceRatingBar

class VpDataAdapter(
    val datas: List<MakretRecmGoodEntity>,
    val onClickListener: OnViewpagerItemClick,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.card_content, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Wraps the huge adapter position into the list: with 3 items, position 7 maps to index 1.
        // getItemCount returns 0 for an empty list, so this never divides by zero.
        val realPostion: Int = position % datas.size
        val itemView = holder.itemView
        val realItemData: MakretRecmGoodEntity = datas[realPostion]
        itemView.findViewById<MarketSubImageView>(R.id.item_card_img)?.apply {
            // A null id is replaced by "", which getHoldimg maps to no placeholder.
            showImage(context, realItemData.coverImg, getHoldimg(realItemData.id ?: ""))
            // The raw adapter position, not the wrapped index, is handed to the image view along
            // with the listener.
            setOnMarketSubImageClick(object : OnMarketSubImageClick {
                override fun onClick(realposition: Int,index: Int) {
                    onClickListener.onClick(
                        realposition,
                        index,
                        createViewBitmap(
                            holder.itemView.findViewById<RelativeLayout>(R.id.item_gamecard_root)
                        )
                    )
                }
            }, position)
        }
        itemView.findViewById<TextView>(R.id.item_card_title)?.setText(realItemData.name ?: "")
        itemView.findViewById<NiceRatingBar>(R.id.item_gamecard_ratingbar)
            ?.setRating((realItemData.comment?.score?.let { if (it.isNotEmpty()) it.toFloat() else 0f } ?: 0f))
        itemView.findViewById<ImageView>(R.id.item_card_head)
            ?.showImageCircle(itemView.context, realItemData.comment?.member?.headportrait ?: "")
        itemView.findViewById<TextView>(R.id.item_card_author)
            ?.text = "${realItemData.comment?.member?.nickname ?: ""}·账号内有${realItemData.gameCount}款游戏"
        itemView.findViewById<TextView>(R.id.item_gamecard_des)
            ?.setText(realItemData.coverIntroduce ?: "")
        setupGameIcons(
            itemView.findViewById<RelativeLayout>(R.id.item_card_gamecontainer),
            realItemData.gameImgs ?: arrayListOf()
        )
    }

    /**
     * Only these four exact ids get a bundled placeholder; any other id, including "", gets null.
     */
    fun getHoldimg(id: String): Int? {
        return when (id) {
            "97" -> R.mipmap.mk_ztwy
            "100" -> R.mipmap.mk_jrkx
            "118" -> R.mipmap.mk_xrql
            "115" -> R.mipmap.mk_wlds
            else -> null
        }

    }

    /**
     * use closes the asset stream even when decoding fails; any exception is printed and turned
     * into a null result.
     */
    fun loadBitmapFromAssets(context: Context, fileName: String): Bitmap? {
        return try {
            context.assets.open(fileName).use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun getItemCount(): Int {
        // Int.MAX_VALUE lets the user keep scrolling in either direction while the list repeats
        // through the modulo in onBindViewHolder.
        return if (datas.isEmpty()) 0 else Int.MAX_VALUE
    }

    /**
     * The view must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw. The bitmap is the same size as the view, so the translation below is 0 and the view
     * draws at its own scale.
     */
    private fun createViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val oldWidth = view.width
        val oldHeight = view.height
        val newWidth = bitmap.width
        val newHeight = bitmap.height
        // Areas the view does not paint stay transparent in the snapshot.
        canvas.drawColor(Color.TRANSPARENT)
        val scaleWidth = newWidth.toFloat() / oldWidth
        val scaleHeight = newHeight.toFloat() / oldHeight
        val scale = minOf(scaleWidth, scaleHeight)

        canvas.save()
        canvas.translate((newWidth - oldWidth) / 2f, (newHeight - oldHeight) / 2f)
        view.draw(canvas)
        canvas.restore()
        return bitmap
    }


    // 动态生成游戏图标的方法
    private fun setupGameIcons(container: RelativeLayout, imageList: List<String>) {
        // 清除之前的视图
        container.removeAllViews()
        // Recycled holders arrive with the previous card's icons, which is why the container is
        // cleared first. An empty list gives mdefWid = -8, so it takes the second branch and adds
        // nothing.
        val context = container.context
        // 计算图标尺寸
        val totalWidth = context.resources.getDimension(R.dimen.qb_px_264).toInt()
        val width64 = context.resources.getDimension(R.dimen.qb_px_64).toInt()
        val height36 = context.resources.getDimension(R.dimen.qb_px_36).toInt()
        val mwidth8 = context.resources.getDimension(R.dimen.qb_px_8).toInt()

        // Width if the icons sit side by side with gaps. If the dimens resolve to 264, 64 and 8,
        // five icons need 5*64+4*8 = 352, which is more than 264, so they overlap.
        val mdefWid = (imageList.size * width64 + (imageList.size - 1) * mwidth8)
        if (mdefWid > totalWidth) {
            // 图标总宽超出容器时重叠排列
            var levingWid: Int = totalWidth - width64
            // Step between icon starts: (264-64)/(5-1) = 50, giving margins 0, 50, 100, 150 and
            // 200, so the last icon ends at the container's edge.
            var padding = levingWid / (imageList.size - 1)
            for (index in (imageList.size - 1) downTo 0) {
                var item = imageList[index]
                val iconView =
                    (LayoutInflater.from(context)
                        .inflate(R.layout.item_card_subgame, null) as RoundImageView).apply {
                        this.scaleType = ImageView.ScaleType.CENTER_CROP
                        showImage(context, item)
                    }
                val layoutParams = RelativeLayout.LayoutParams(
                    width64, height36
                )
                // The last image gets margin 0 and the first gets the largest margin, so the order
                // runs right to left here.
                layoutParams.leftMargin = padding * (imageList.size - index - 1)
                iconView.layoutParams = layoutParams
                // Inserting at index 0 while looping backwards leaves the children in list order.
                // The last image, drawn last and at the far left, ends up on top.
                container.addView(iconView, 0)
            }
        } else {
            // 动态添加图标
            imageList.forEachIndexed { index, item ->
                val iconView =
                    (LayoutInflater.from(context)
                        .inflate(R.layout.item_card_subgame, null) as RoundImageView).apply {
                        showImage(context, item)
                    }
                val layoutParams = RelativeLayout.LayoutParams(
                    width64, height36
                )
                // Icons sit at fixed steps: index 2 gets 2*64+2*8 = 144.
                layoutParams.leftMargin = index * width64 + index * mwidth8
                iconView.layoutParams = layoutParams
                container.addView(iconView)
            }
        }
    }
}
