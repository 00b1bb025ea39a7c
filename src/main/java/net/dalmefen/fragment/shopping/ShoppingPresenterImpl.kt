/*
 * Concrete shopping presenter whose behaviour all comes from BasePresenterImpl for ShoppingView.
 */
package net.dalmefen.fragment.shopping

import net.dalmefen.base.BasePresenterImpl

class ShoppingPresenterImpl : BasePresenterImpl<ShoppingView>(), ShoppingPresenter {}
