/*
 * Orders LayoutEntity items by index, smallest first, using Kotlin's compareValues.
 */
package net.dalmefen.view.controlpanel

import java.util.Comparator

import net.dalmefen.entity.LayoutEntity

class LoadLayoutIndexComparator<T>: Comparator<LayoutEntity> {
    override fun compare(a: LayoutEntity, b: LayoutEntity): Int {
        return compareValues(a.index, b.index)
    }
}
