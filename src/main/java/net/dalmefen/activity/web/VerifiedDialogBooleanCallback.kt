/*
 * Ignores the Boolean it receives and starts the presenter's user-guide check with the stored
 * paramMap.
 */
package net.dalmefen.activity.web

class VerifiedDialogBooleanCallback(private val activity: WebActivity, private val paramMap: MutableMap<String, String>) : ((Boolean) -> Unit) {
    override fun invoke(p1: Boolean) {
        activity.presenter.startCheckUserGuide(paramMap)
    }
}
