/*
 * Menu entry for a multi-type adapter. Its item type is always 1, and spanSize sets how many grid
 * columns it covers.
 */
package net.dalmefen.fragment.my

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class MyMenuEntity : MultiItemEntity,Serializable {

    var menuEntity : MyMenuItemEntity? = null

    val menuItemType : Int? = 1
    var title : String? = ""
    var spanSize : Int = 1//指定占用列数

    override fun getItemType(): Int {
        return menuItemType?:1
    }

}
