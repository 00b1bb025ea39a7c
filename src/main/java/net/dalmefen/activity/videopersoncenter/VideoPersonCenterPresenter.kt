/*
 * Declares the profile page actions: loading an author's information and following or unfollowing
 * them.
 */
package net.dalmefen.activity.videopersoncenter

import net.dalmefen.base.BasePresenter

interface VideoPersonCenterPresenter : BasePresenter<VideoPersonCenterView> {

    fun getUserInformation(authorid: String)

    fun addFocus(id : String?,addFocus :  Boolean)
}
