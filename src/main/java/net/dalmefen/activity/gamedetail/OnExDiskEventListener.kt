/*
 * Click callbacks for the disk choice; the selected disk passed in may be null.
 */
package net.dalmefen.activity.gamedetail

interface OnExDiskEventListener {
    fun onConnectWithDiskClick(selectYdnFunDisk: YdnFunGoodsBean?)
    fun onJustConnectClick()
}
