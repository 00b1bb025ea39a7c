/*
 * Sends a reward of the given amount for the loaded mod, or shows a toast when the amount isn't
 * positive.
 */
package net.dalmefen.activity.moddetail

class SendRewardAmountAction(var activity: ModDetailActivity) :(String) ->Unit{
    override fun invoke(it: String) = activity.run {
        if(it.toInt()>0){
            presenter.comUserReward(mModInfoEntrity?.id ?: "", it)
        }else{
            showToast("打赏金额不能小于0")
        }
    }
}
