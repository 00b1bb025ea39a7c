/*
 * Shopping screen view contract that adds no methods to BaseView.
 */
package net.dalmefen.fragment.shopping

import net.dalmefen.base.BaseView

interface ShoppingView : BaseView {}
