/*
 * Process-wide map from icon id to Icon. setNewIcons replaces every entry and skips icons whose id
 * is null, while setIconById overwrites a single entry.
 */
package net.dalmefen.fragment.my

object MyIconManager {
    private val iconMap: MutableMap<Int, Icon> = HashMap()

    fun setNewIcons(list: MutableList<Icon>) {
        iconMap.clear()
        list.forEach {
            iconMap[it.id ?: return@forEach] = it
        }
    }

    fun setIconById(id:Int, icon:Icon) {
        iconMap[id] = icon
    }

    fun getIconById(id:Int): Icon? {
        return iconMap[id]
    }
}
