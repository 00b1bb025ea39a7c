/*
 * Callbacks the presenter uses to push author details and follow-state changes.
 */
package net.dalmefen.activity.videopersoncenter

import net.dalmefen.base.BaseView

interface VideoPersonCenterView : BaseView {

    fun setUserInformation(userInformationEntity: UserInformationEntity)

    fun changeFocus(focusChange: Boolean)

}
