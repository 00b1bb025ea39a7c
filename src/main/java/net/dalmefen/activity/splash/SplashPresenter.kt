/*
 * Declares the two loading calls that the splash presenter performs.
 */
package net.dalmefen.activity.splash

import net.dalmefen.base.BasePresenter

interface SplashPresenter:BasePresenter<SplashView>{
    fun loadInterfaces()
    fun getInterfaceWeight()
}
