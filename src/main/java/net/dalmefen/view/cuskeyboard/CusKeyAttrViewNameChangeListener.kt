/*
 * Forwards edited text to nameChange on the view's curView, doing nothing while curView is null.
 */
package net.dalmefen.view.cuskeyboard

internal class CusKeyAttrViewNameChangeListener(
    private val view: CusKeyAttrView,
) : (String) -> Unit {
    override fun invoke(text: String) {
        view.curView?.nameChange(text)
    }
}
