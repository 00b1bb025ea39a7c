/*
 * Presenter contract for the cloud manager screen: fetch running computers and disk capacity.
 */
package net.dalmefen.activity.cloudmanager

import net.dalmefen.base.BasePresenter

interface CloudManagerPresenter :BasePresenter<CloudManagerView>{
    fun useCurrentCpt()
    fun getDiskCapacity()
}
