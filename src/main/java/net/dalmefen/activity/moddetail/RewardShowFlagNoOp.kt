/*
 * Show-flag callback that ignores its Boolean argument and does nothing.
 */
package net.dalmefen.activity.moddetail

class RewardShowFlagNoOp :(Boolean) ->Unit{
    override fun invoke(isShow: Boolean) {
    }

}
