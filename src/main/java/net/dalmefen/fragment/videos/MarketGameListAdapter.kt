/*
 * Binds each MarketGameEntity to a list row: cover image, title, a star rating picked from
 * evaluate.score, the reviewer line, review text with a "more" marker, the useful count and a
 * colour-coded average score. Each row's CusMaketBannerView is kept in bannerViewMap under its
 * adapter position. The callback given to setData stops every banner under another position, and
 * pause() pauses every banner still in the map. Detaching a row destroys its banner and drops it
 * from the map, and recycling a row also destroys its banner. The "more" marker can only show once
 * textWidth is set to a positive width.
 */
package net.dalmefen.fragment.videos

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.DecimalFormat
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.formatNum
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.steamGamePicUrl
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.startbar.NiceRatingBar

class MarketGameListAdapter(datas: MutableList<MarketGameEntity>) :
    BaseQuickAdapter<MarketGameEntity, BaseViewHolder>(R.layout.item_market_game,datas) {

    /**
     * Width in pixels used to lay out review text in isTextExceedLines; while it is zero or less,
     * that check returns false.
     */
    var textWidth = 0f


    override fun convert(helper: BaseViewHolder?, item: MarketGameEntity?) {
        helper?.apply {
            // Rows are marked not recyclable, so their views, banner player included, are kept out
            // of the recycled pool.
            setIsRecyclable(false)
            getView<RoundImageView>(R.id.item_marketgame_img)
                ?.showImage(mContext,item?.steamgameid?.steamGamePicUrl())

            var title = item?.name
            title = title?.replace("（Steam）","")
            setText(R.id.item_marketgame_title,title)

            var score = item?.evaluate?.score
            // A blank or missing score counts as 0, which gives one star; a non-numeric string
            // makes toFloat throw.
            val scoreFloat = if (score.isNullOrBlank()) 0f else score.toFloat()
            val ratingBar = getView<NiceRatingBar>(R.id.item_marketgame_ratingbar)
            // Ranges are inclusive and tried in order, so a boundary goes to the lower bucket: 1.0
            // gives one blue star, 2.5 gives three pink stars, and a score outside 0..5 sets
            // nothing.
            if(scoreFloat in 0f..1f){
                ratingBar.setRating(1f,ratingBar.resources.getDrawable(R.drawable.ic_star_blue))
            }else if(scoreFloat in 1f..2f){
                ratingBar.setRating(2f,ratingBar.resources.getDrawable(R.drawable.ic_star_blue))
            }else if(scoreFloat in 2f..3f){
                ratingBar.setRating(3f,ratingBar.resources.getDrawable(R.drawable.ic_star_pink))
            }else if(scoreFloat in 3f..4f){
                ratingBar.setRating(4f,ratingBar.resources.getDrawable(R.drawable.ic_star_red))
            }else if(scoreFloat in 4f..5f){
                ratingBar.setRating(5f,ratingBar.resources.getDrawable(R.drawable.ic_star_yellow))
            }

            //是否注销
            if(item?.evaluate?.member?.loginOut == "1"){
                //用户注销
                var nickName = item?.evaluate?.member?.nickname
                // A null or blank nickname is replaced.
                nickName = if (nickName.isNullOrBlank()) "用户已注销" else nickName
                // This branch loads no head image.
                setText(R.id.item_marketgame_pubtime,"$nickName·${item?.evaluate?.gametime}")
            }else{
                //正常用户
                val headImg = getView<ImageView>(R.id.item_marketgame_headimg)
                headImg.showImageCircle(mContext,item?.evaluate?.member?.headportrait)

                setText(R.id.item_marketgame_pubtime,"${item?.evaluate?.member?.nickname}·${item?.evaluate?.gametime}")
            }

            val tvContent = getView<TextView>(R.id.item_marketgame_content)
            tvContent?.apply {
                // StaticLayout.Builder needs API 23, so older devices never show the "more"
                // marker.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // The marker shows only when the content wraps to more than three lines.
                    setGone(R.id.item_marketgame_more,isTextExceedLines(this,item?.evaluate?.content ?: "",3))
                }else{
                    setGone(R.id.item_marketgame_more,false)
                }
                text = item?.evaluate?.content ?: ""
            }

            setText(R.id.item_marketgame_useful,"${item?.evaluate?.valuenum}人觉得有用")

            val avgScore = item?.evaluate?.avgScore
            // Only a non-empty average above zero shows the score block; a non-numeric string
            // makes toFloat throw.
            if(avgScore != null && avgScore.isNotEmpty() && avgScore.toFloat() > 0){//有评分
                setGone(R.id.item_marketgame_score_normal,true)
                setGone(R.id.item_marketgame_score_no,false)
                // "10" and "10.0" show as 10; other values use #.0, so 8.46 gives 8.5 and 0.5
                // gives .5, as the pattern has no required leading digit.
                setText(R.id.item_marketgame_score,"${if(item?.evaluate?.avgScore?.isEmpty() == true) ""
                                                        else if(item?.evaluate?.avgScore == "10" || item?.evaluate?.avgScore == "10.0")  "10"
                                                        else DecimalFormat("#.0").format(item?.evaluate?.avgScore?.toFloat())}")
                setText(R.id.item_marketgame_score_num,"${if(item?.evaluate?.evalUser?.isEmpty() == true) "0" else item?.evaluate?.evalUser?.toInt()?.formatNum()}人评分")

                //不同分数显示不同颜色
                val score = item?.evaluate?.avgScore?.toFloat()!!.toDouble()
                // First match wins on inclusive ranges: 5.0 takes the first colour, 7.0 the
                // second, 9.0 the third; above 10 the background is left unchanged.
                when{
                    score in 0.0..5.0 -> setBackgroundRes(R.id.item_marketgame_score_top,R.drawable.bg_cor4_top_46ccff_229dff)
                    score in 5.0..7.0 -> setBackgroundRes(R.id.item_marketgame_score_top,R.drawable.bg_cor4_top_c471fb_9c3ef5)
                    score in 7.0..9.0 -> setBackgroundRes(R.id.item_marketgame_score_top,R.drawable.bg_cor4_top_ff56b7_f2158f)
                    score in 9.0..10.0 -> setBackgroundRes(R.id.item_marketgame_score_top,R.drawable.bg_cor4_top_ffab48_f97219)
                }

            }else{//没评分
                setGone(R.id.item_marketgame_score_no,true)
            }

            //视频播放相关
            getView<CusMaketBannerView>(R.id.item_marketgame_bannerview)?.apply {
                // A later bind at the same position replaces the earlier banner in the map.
                bannerViewMap[adapterPosition] = this
                setData(item,adapterPosition){
                    for(clazz in bannerViewMap){
                        if(clazz.key != it){
                            clazz.value.stopPlay()
                        }
                    }
                }
            }

            addOnClickListener(R.id.item_marketgame_top)
            addOnClickListener(R.id.item_marketgame_img)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.getView<CusMaketBannerView>(R.id.item_marketgame_bannerview)?.destory()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val banner = holder.getView<CusMaketBannerView>(R.id.item_marketgame_bannerview) ?: return
        banner.destory()
        // Entries are removed by identity, so stop callbacks and pause() no longer reach this
        // destroyed banner.
        bannerViewMap.values.removeAll { it === banner }
    }

    /**
     * 判断文本内容是否超过规定的最大行数
     */
    fun isTextExceedLines(textView: TextView, text: String?, maxLines: Int): Boolean {
        if (text.isNullOrEmpty()) {
            return false
        }
        LogUtil.i(TAG, "textView:${textView.width}")
        val textPaint: TextPaint = textView.paint
        if(textWidth <= 0){
            return false
        }
        // Lines are counted at textWidth rather than the view's logged width, with no extra
        // spacing or font padding; content wrapping to four lines returns true for maxLines 3.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textWidth.toInt())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .build()
        LogUtil.i(TAG, "lineCount:${layout.lineCount}")
        return layout.lineCount > maxLines
    }

    //保存已加载播放器
    private val bannerViewMap = HashMap<Int,CusMaketBannerView>()

    fun pause(){
       for(maketBanner in bannerViewMap){
           maketBanner.value.pause()
       }
    }

}
