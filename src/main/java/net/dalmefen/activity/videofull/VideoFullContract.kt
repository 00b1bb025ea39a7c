/*
 * View and presenter interfaces for the full-screen video screen; neither adds members.
 */
package net.dalmefen.activity.videofull

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface VideoFullContract {

    interface VideoFullView : BaseView {}

    interface VideoFullPresenter : BasePresenter<VideoFullView> {

    }
}
