/*
 * Callback that delivers each selected OrderSearchEntity to the implementer.
 */
package net.dalmefen.view

import net.dalmefen.entity.OrderSearchEntity

interface OnSpinnerSelectListener {
    fun onSpinnerItemSelect(orderEntity:OrderSearchEntity)
}
