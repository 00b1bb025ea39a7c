/*
 * Runs once a bitmap for a post share is ready, or null if there is none. It hides the progress
 * dialog and opens a web-type share dialog filled from the entity.
 */
package net.dalmefen.fragment.newfollow

import android.graphics.Bitmap
import net.dalmefen.application.Consts
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.http.Apis

class ShareDynamicCallback(private val fragment: NewFollowFragment, private val entity: FollowModelEntity, private val position:Int, private val adapter: FollowModelAdapter):(Bitmap?)->Unit {
    override fun invoke(bit: Bitmap?) {
        // Runs first, so the progress dialog closes even when no share dialog follows.
        fragment.hideProgressDialog()
        // If the entity has no share link, nothing is shown.
        entity.jumpLinkVo?.shareLink?.let {
            Consts.shareApp = false
            // The channel becomes "" when no channel config is available. The title falls back to
            // a fixed text when the content is null or blank. The subtitle holds the member's
            // nickname.
            ShareFollowDialogFragment()
                .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                .widthShareType(ShareType.WEB)
                .withUrl(
                    it,
                      if (!entity.content.isNullOrBlank()) entity.content else "分享动态",
                    "来自 " + entity.member?.nickname + " 的动态",
                    entity.member?.headPoart,
                    bit
                )
                .withTagetid(entity.targetId,entity.target,entity.bookmark,DynamicUpdateBookmakeListener(fragment),position)
                .widthShareType(ShareType.WEB)
                .show(adapter.fragmentManager, "")
        }

    }

}
