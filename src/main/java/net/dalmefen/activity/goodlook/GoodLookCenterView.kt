/*
 * View side that receives the fetched user information to display, one entity per call.
 */
package net.dalmefen.activity.goodlook

import net.dalmefen.activity.videopersoncenter.UserInformationEntity
import net.dalmefen.base.BaseView

interface GoodLookCenterView :BaseView{
    fun setUserInformation(userInformationEntity: UserInformationEntity)
}
