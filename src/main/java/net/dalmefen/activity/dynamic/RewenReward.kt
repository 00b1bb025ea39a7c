/*
 * Handles an amount string: a positive integer calls comUserReward with the current story's target
 * and targetId.
 */
package net.dalmefen.activity.dynamic

internal class RewenReward(private val activity: DynamicDetailActivity) : (String) -> Unit {
    override fun invoke(amount: String) {
        // Zero or less shows a toast, and non-numeric text makes parseInt throw.
        if (Integer.parseInt(amount) > 0) {
            activity.presenter.comUserReward(
                activity.mstoryEntity?.target ?: "",
                activity.mstoryEntity?.targetId ?: "",
                amount
            )
        } else {
            activity.showToast("打赏金额不能小于0")
        }
    }
}
