/*
 * Splash callbacks; the server-error callback's message defaults to null.
 */
package net.dalmefen.activity.splash

import net.dalmefen.base.BaseView

interface SplashView: BaseView{
    fun startWelcom()
    fun loadFinish()
    fun loadInterfacesServerError(errorMessage: String? = null)
}
