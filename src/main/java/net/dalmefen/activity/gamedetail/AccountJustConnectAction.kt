/*
 * Starts a free connection passing only the activity's game id, which is read when the action
 * runs.
 */
package net.dalmefen.activity.gamedetail

internal class AccountJustConnectAction (val activity: NewComputerDetailActivity) : () -> Unit{

  override fun invoke() {
     activity.presenter.freeConnectionUse(null, activity.mGameId, null, null, null)
  }

}
