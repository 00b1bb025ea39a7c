/*
 * Binds each video search result into a row with its thumbnail, circular avatar, like icon, author
 * name, text, counts and time. Tapping the video area or the play button calls the supplied
 * OnResultClickListener with this adapter's list and the row's position. The screen that owns the
 * listener then decides what to open or play. Every holder that gets bound is also collected in
 * holderList.
 */
package net.dalmefen.activity.videosearch

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import net.dalmefen.R
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.LogUtil

class VideoResultRecyclerViewAdapter(var mVideos: List<NewTiktokBean>, var listener: OnResultClickListener) : BaseQuickAdapter<NewTiktokBean, VideosSearchViewHolder>(R.layout.item_video_result, mVideos) {
    val holderList: MutableList<VideosSearchViewHolder?> = ArrayList()
    override fun convert(helper: VideosSearchViewHolder?, item: NewTiktokBean?) {
        // Added on a holder's first bind only, so each holder appears in this list once.
        if (!holderList.contains(helper)) holderList.add(helper)
        LogUtil.i(TAG, "VideosAdapter " + holderList.size)
        // A gray placeholder shows until the image at picurl loads.
        helper?.thumb?.let { Glide.with(it.context).load(item?.picurl).placeholder(android.R.color.darker_gray).into(it) }
        helper?.mheard?.let {
            // The avatar is circle-cropped and shows the default head image while it loads.
            val options = RequestOptions.circleCropTransform()
            Glide.with(it.context).load(item?.member?.headportrait).apply(options.placeholder(R.mipmap.my_head_portrait_default)).into(it)
        }
        // An ispraise value of 1 picks the filled like icon. Any other value, or a null item,
        // picks the plain one.
        helper?.mResultlike?.let { it.background = mContext.getDrawable(if (item?.ispraise == 1) R.mipmap.item_result_islike else R.mipmap.item_result_like) }
        helper?.mtitle?.let { it.text = item?.member?.nickname }
        helper?.mContent?.let { it.text = item?.content }
        helper?.mLikeNum?.let { it.text = item?.likeNum.toString() }
        helper?.mCommentNum?.let { it.text = item?.commentNum.toString() }
        helper?.mtime?.let { it.text = item?.createtime.toString() }
        // mPosition keeps the position at bind time. The click handlers below read position again
        // when tapped, so they report the row's current place.
        helper?.mPosition = helper?.position ?: 0
        helper?.mTxCloudVideoView?.setOnClickListener {
            listener.onclick(mVideos, helper?.position ?: 0)
        }
        helper?.mStartPlay?.setOnClickListener {
            listener.onPlayVideo(mVideos, helper?.position ?: 0)
        }
    }
}
