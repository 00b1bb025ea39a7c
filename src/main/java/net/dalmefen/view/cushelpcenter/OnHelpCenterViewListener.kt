/*
 * Lets the host open feedback or the new-user guide.
 */
package net.dalmefen.view.cushelpcenter

interface OnHelpCenterViewListener {
    fun openQuestionFeedBack()
    fun openNewUserGuide()
}
