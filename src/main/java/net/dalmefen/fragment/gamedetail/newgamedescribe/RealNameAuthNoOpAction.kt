/*
 * A shared callback with no arguments whose invocation does nothing.
 */
package net.dalmefen.fragment.gamedetail.newgamedescribe

/**
 * 无操作
 */
object RealNameAuthNoOpAction: () -> Unit {
    override fun invoke() {

    }

}
