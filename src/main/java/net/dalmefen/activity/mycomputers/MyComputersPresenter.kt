/*
 * Presenter contract tied to MyComputersView; it declares no methods of its own.
 */
package net.dalmefen.activity.mycomputers

import net.dalmefen.base.BasePresenter

interface MyComputersPresenter : BasePresenter<MyComputersView>
