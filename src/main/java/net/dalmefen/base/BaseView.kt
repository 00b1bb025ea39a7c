/*
 * UI calls a presenter can make on its view: toasts, an alert, progress dialogs, context lookups
 * and network changes.
 */
package net.dalmefen.base

import android.app.Activity
import android.content.Context

interface BaseView {
    fun showToast(contentId: Int)

    fun showToast(content: String)

    fun showToastDialog(content: String)

    fun showProgressDialog(content: String = "")

    fun showProgressDialog(content: Int)

    fun hideProgressDialog()

    fun getContext(): Context?

    fun getActivity(): Activity?

    fun onNetwokChange(isEnable: Boolean)
}
