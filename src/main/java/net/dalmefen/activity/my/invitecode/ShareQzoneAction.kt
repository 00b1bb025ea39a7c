package net.dalmefen.activity.my.invitecode

/** Shares the poster the banner shows to QQ zone once the privacy terms are agreed. */
class ShareQzoneAction(private val activity: InviteCodeActivity) : () -> Unit {
    override fun invoke() {
        activity.shareToQQ(true)
    }
}

/** Declining the privacy terms shares nothing. */
object ShareQzoneFallback : () -> Unit {
    override fun invoke() {
    }
}
