/*
 * Video version of the share callback. It hides the progress dialog, then builds a video-type
 * share dialog.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Bitmap
import net.dalmefen.application.Consts
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.http.Apis

class ShareVideoCallback(
    private val fragment: NewFollowFragment, private val entity: FollowModelEntity, private val adapter: FollowModelAdapter,private val position:Int):(Bitmap?)->Unit {
    override fun invoke(bit: Bitmap?) {
        // Called before the link check, so the progress dialog closes in every case.
        fragment.hideProgressDialog()
        entity.jumpLinkVo?.shareLink?.let {
            Consts.shareApp = false
            // Besides needing a share link, the dialog is only shown when the adapter has a
            // FragmentManager; otherwise nothing happens.
            adapter.fragmentManager?.let { fm ->
                ShareFollowDialogFragment()
                    .widthShareType(ShareType.VIDEO)
                    .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                    .withVideoId(entity.videoId ?: "")
                    .withUrl(
                        it,
                          if (!entity.content.isNullOrBlank()) entity.content else "分享视频",
                        "来自 " + entity.member?.nickname + " 的视频",
                        entity.coverPic,
                        bit
                    )
                    .withTagetid(entity.targetId,entity.target,entity.bookmark,UpdateBookmakeListener(fragment),position)
                    .show(fm, "")
            }
        }

    }

}
