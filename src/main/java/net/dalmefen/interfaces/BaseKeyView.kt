/*
 * Contract for key views: editing, rescaling and attributes are required; zoom defaults report
 * progress 50, allow zooming, ignore changes.
 */
package net.dalmefen.interfaces

import net.dalmefen.entity.GameKeyEntity

interface BaseKeyView {
    fun destory()
    fun setEditModeEnable(isenable: Boolean)
    fun updateScale(widthRate: Float, heightRate: Float)

    fun getViewAttr(): GameKeyEntity
    fun getZoomProgress()=50

    fun isCanZoom()=true

    fun zoomChange(progress: Int){}
}
