/*
 * Contract for presenters that attach to and detach from a view.
 */
package net.dalmefen.base

interface  BasePresenter<in V:BaseView> {

    fun attachView(view: V)

    fun detachView()

    fun afterAttachView()

}
