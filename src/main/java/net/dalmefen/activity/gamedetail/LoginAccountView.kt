/*
 * View contract adding no members beyond those inherited from BaseView.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.base.BaseView

interface LoginAccountView : BaseView {
}
