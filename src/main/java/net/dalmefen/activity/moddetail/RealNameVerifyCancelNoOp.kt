/*
 * Real-name verification cancel callback; invoking it does nothing.
 */
package net.dalmefen.activity.moddetail

class RealNameVerifyCancelNoOp :()->Unit{
    override fun invoke() {
    }
}
