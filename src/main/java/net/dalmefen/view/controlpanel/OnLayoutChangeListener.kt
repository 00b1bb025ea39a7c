/*
 * One callback that hands the implementer the changed LayoutEntity.
 */
package net.dalmefen.view.controlpanel

import net.dalmefen.entity.LayoutEntity

interface OnLayoutChangeListener {

    fun onLayoutChanged(entity: LayoutEntity)

}
