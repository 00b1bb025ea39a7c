package net.dalmefen.activity.my.invitecode

/** Shares the poster the banner shows to WeChat moments once the privacy terms are agreed. */
class SharePyqAction(private val activity: InviteCodeActivity) : () -> Unit {
    override fun invoke() {
        activity.sharePosterToWX(1)
    }
}

/** Declining the privacy terms shares nothing. */
object SharePyqFallback : () -> Unit {
    override fun invoke() {
    }
}
