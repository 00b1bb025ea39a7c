/*
 * Shopping presenter contract that adds nothing to BasePresenter typed to ShoppingView.
 */
package net.dalmefen.fragment.shopping

import net.dalmefen.base.BasePresenter

interface ShoppingPresenter : BasePresenter<ShoppingView> {}
