/*
 * A singleton function object: invoking it does nothing and returns Unit.
 */
package net.dalmefen.activity.gamedetail

object RealNameAuthAndPublishAction: () -> Unit {
    override fun invoke() {

    }
}
