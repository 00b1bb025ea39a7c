package net.dalmefen.activity.my.invitecode

/** Shares the poster the banner shows to a QQ chat once the privacy terms are agreed. */
class ShareQqAction(private val activity: InviteCodeActivity) : () -> Unit {
    override fun invoke() {
        activity.shareToQQ(false)
    }
}

/** Declining the privacy terms shares nothing. */
object ShareQqFallback : () -> Unit {
    override fun invoke() {
    }
}
