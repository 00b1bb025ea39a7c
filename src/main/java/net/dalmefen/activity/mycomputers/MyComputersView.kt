/*
 * View contract that adds nothing to BaseView.
 */
package net.dalmefen.activity.mycomputers

import net.dalmefen.base.BaseView

interface MyComputersView : BaseView
