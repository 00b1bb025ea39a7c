/*
 * Receives the account whose accountonekey button was tapped in the list.
 */
package net.dalmefen.view.assetlabby

import net.dalmefen.activity.gamedetail.SelfAccountBean

interface OnSelfAccountListener {
  fun onSelfAccountOneKey(account: SelfAccountBean)
}
