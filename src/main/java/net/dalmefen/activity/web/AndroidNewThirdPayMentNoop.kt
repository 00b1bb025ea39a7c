/*
 * Stateless singleton callback whose invoke does nothing, usable wherever an action is required.
 */
package net.dalmefen.activity.web

internal object AndroidNewThirdPayMentNoop : Function0<Unit> {
    override fun invoke() {
    }
}
