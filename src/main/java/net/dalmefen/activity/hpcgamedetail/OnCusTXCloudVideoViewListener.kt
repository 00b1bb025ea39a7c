/*
 * Contract through which a video view reports single and double taps to its owner.
 */
package net.dalmefen.activity.hpcgamedetail

interface OnCusTXCloudVideoViewListener {
    /**
     * 单击事件
     */
    fun onSingleTap()

    /**
     * 双击事件
     */
    fun onDoubleTap();
}
