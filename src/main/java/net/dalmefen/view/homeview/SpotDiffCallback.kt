/*
 * Tells DiffUtil how two ContentBeanX lists differ. Rows count as the same item when their ids
 * match, and as having the same contents when the objects are equal.
 */
package net.dalmefen.view.homeview

import androidx.recyclerview.widget.DiffUtil

import net.dalmefen.fragment.newfind.ContentBeanX

class SpotDiffCallback(private val old:List<ContentBeanX> ,private val new : List<ContentBeanX>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition].id == new[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This depends on ContentBeanX's equals. Without an override, equals compares references,
        // so a matching id from a new object would always count as changed.
        return old[oldItemPosition] == new[newItemPosition]
    }
}
