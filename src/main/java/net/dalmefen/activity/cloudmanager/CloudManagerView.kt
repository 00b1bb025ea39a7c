/*
 * Screen callbacks for delivering running-computer and disk-capacity results.
 */
package net.dalmefen.activity.cloudmanager

import net.dalmefen.base.BaseView
import net.dalmefen.fragment.using.CurrentcptBean

interface CloudManagerView:BaseView {
    fun addComputerData(cpList: List<CurrentcptBean>)
    fun showDiskCapacity(cap: DiskCapEntity)
}
