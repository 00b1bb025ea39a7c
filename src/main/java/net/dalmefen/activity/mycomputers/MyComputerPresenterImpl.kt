/*
 * Presenter bound to MyComputersView that adds nothing beyond BasePresenterImpl.
 */
package net.dalmefen.activity.mycomputers

import net.dalmefen.base.BasePresenterImpl

class MyComputerPresenterImpl : BasePresenterImpl<MyComputersView>(), MyComputersPresenter {
}
