/*
 * Help center view contract, declaring nothing beyond BaseView.
 */
package net.dalmefen.fragment.helpcenter

import net.dalmefen.base.BaseView

interface HelpCenterView : BaseView {
}
