/*
 * No-argument action that starts the presenter's user-guide check with the given paramMap.
 */
package net.dalmefen.activity.web

class VerifiedDialogCheckGuideAction(private val activity: WebActivity, private val paramMap: MutableMap<String, String>) : ((() -> Unit)) {
    override fun invoke() {
        activity.presenter.startCheckUserGuide(paramMap)
    }
}
