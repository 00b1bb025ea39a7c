/*
 * Supplies a banner carousel whose items are either a video or an image. onBindView picks which
 * view to show for each entity, records every bound video view in videoMap under its position, and
 * starts playback when that position is the current one. startPlay, stopPlay, stopAllPlay and
 * pause control playback by walking videoMap. curSelectPositon is shared state: startPlay sets it,
 * and onBindView and pause read it. preloadImage fetches a thumbnail through Glide ahead of
 * display.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.ComGameBannerVideoView
import net.dalmefen.activity.hpcgamedetail.OnGameBannerVideoListener
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.setVisible
import net.dalmefen.utils.showImageWidthThumbmail

class ComGameBannerAdapter(val context: Context, var bannerList: List<BannerEntity>, val optionShow: Boolean = true,
                           val autoPlay: Boolean = true,
                           val listener: OnGameBannerVideoListener,
                           val onImgClick: (position: Int) -> Unit)
    : BannerAdapter<BannerEntity, BannerViewHolder>(bannerList) {

    /**
     * Position last passed to startPlay. It starts at 0, so a video at the first position
     * autoplays when bound if autoPlay is true.
     */
    private var curSelectPositon = 0
    private val TAG = "ComGameBannerAdapter"

    /**
     * Only video entities add entries here. Rebinding a holder removes its earlier entry first, so
     * each view sits under at most one position.
     */
    val videoMap: MutableMap<Int, ComGameBannerVideoView?> = HashMap()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val bannerView =
            LayoutInflater.from(context).inflate(R.layout.item_comgame_banner, parent, false)

        return BannerViewHolder(bannerView)
    }

    override fun onBindView(
        holder: BannerViewHolder?,
        entity: BannerEntity?,
        position: Int,
        count: Int
    ) {
        // A recycled holder may still be recorded under the position it showed before.
        holder?.videoView?.let { view -> videoMap.values.removeAll { it === view } }
        if (entity?.isVideo == true) {
            holder?.imageView?.setVisible(false)
            holder?.videoView?.setVisible(true)

            // The URL prefers the min mp4, then the max, then the empty string; for example, min
            // null and max "a.mp4" gives "a.mp4". The cover falls back the same way from the video
            // thumbnail to the image's full path.
            holder?.videoView?.initVideo(
                bannerList,
                position,
                entity.video?.mp4?.min ?: (entity.video?.mp4?.max ?: ""),
                entity.video?.thumbnail ?: (entity.image?.path_full ?: ""), listener,
                optionShow = optionShow
            )

            videoMap.put(position, holder?.videoView)

            // The mute flag is true only when gameVideoMute_android equals 1.
            if (autoPlay && position == curSelectPositon) {
                holder?.videoView?.startPlay(LoginManager.gameVideoMute_android == 1)
            }

        } else {
            holder?.videoView?.setVisible(false)
            holder?.imageView?.setVisible(true)

            holder?.imageView?.showImageWidthThumbmail(
                context, entity?.image?.path_full,
                entity?.image?.path_thumbnail
            )
            // The lambda captures the position from this bind, and a later bind of the holder
            // replaces it.
            holder?.imageView?.setOnClickListener {
                onImgClick(position)
            }

        }

    }

    /**
     * Resumes the video at position from progress and pauses every other recorded video. If
     * position has no video, all videos are paused but curSelectPositon still moves there. The
     * default isMute is read at each call.
     */
    fun startPlay(position: Int, progress: Int = 0, isMute: Boolean = LoginManager.gameVideoMute_android == 1) {
        curSelectPositon = position
        LogUtil.i(TAG, "startPlay position:$position")
        videoMap.forEach { entry ->
            if (entry.key == position) {
                entry.value?.startPlay(isMute, progress)
            } else {
                entry.value?.pause()
            }
        }

    }

    /**
     * Does nothing when position has no recorded video.
     */
    fun stopPlay(position: Int) {
        LogUtil.i(TAG, "stopPlay position:$position")
        videoMap.forEach { entry ->
            if (entry.key == position) {
                entry.value?.stopPlay()
            }
        }
    }

    /**
     * Stops every recorded video but keeps the map entries and curSelectPositon.
     */
    fun stopAllPlay() {
        LogUtil.i(TAG, "stopAllPlay")
        videoMap.forEach { entry ->
            entry.value?.stopPlay()
        }
    }

    /**
     * An out-of-range position or a null thumbnail URL returns without loading. Video items use
     * the video thumbnail, other items the image thumbnail, and submit() loads it with no target
     * view.
     */
    fun preloadImage(context: Context, position: Int) {
        val item = mDatas.getOrNull(position) ?: return

        val thumbmailUrl = if (item.isVideo == true) {
            item.video?.thumbnail
        } else {
            item.image?.path_thumbnail
        }

        thumbmailUrl?.let {
            Glide.with(context)
                .load(thumbmailUrl)
                .submit()
        }
    }

    /**
     * Pauses only the video at curSelectPositon; the others are left as they are.
     */
    fun pause() {
        videoMap.forEach { entry ->
            if (entry.key == curSelectPositon) {
                entry.value?.pause()
            }
        }
    }
}
