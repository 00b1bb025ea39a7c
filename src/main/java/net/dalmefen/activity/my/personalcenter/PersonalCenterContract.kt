/*
 * Contract for the personal-center screen. The view takes a URL, an isauth flag, area, work and
 * year strings and a dialog request. The presenter uploads an image with a token, takes an image
 * as a Uri or a File, and saves birth date, area and work.
 */
package net.dalmefen.activity.my.personalcenter

import android.net.Uri

import java.io.File

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface PersonalCenterContract {
    interface PersonalCenterView : BaseView {
        fun setHeardUrl(url: String)
        fun updateInfo(isauth: String?)
        fun updateAreainfo(area: String)
        fun updateWorkinfo(work: String)
        fun updateYearinfo(year: String)
        fun showDialog()
    }

    interface PersonalCenterPresenter : BasePresenter<PersonalCenterView> {
        fun updataimage(token: String, url: String)
        fun getImageURL(uri: Uri)
        fun getImageURL(file:File)
        fun addUserInfor(year: String?, month: String?, day: String?, area: String?, work: String?)
    }
    /**
     * Declared as a fun interface, so a Kotlin lambda can serve as the listener.
     */
    fun interface DataChangeListener {
        fun DataChange(data: String)
    }

}
