package net.dalmefen.view.fullkeyboard

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 全键盘按键实体类
 */
class FullKeyEntity(val keyType: Int = KEY_TYPE_DEFAULT, //item type
                    val spanSize: Int = 2,
                    val keyCode: Int,
                    var keyName: String? = "",
                    var keyName_1:String? = "",
                    var keyCode_fn:Int? = null,
                    var keyName_fn:String? = "",
                    var keyImg:Int? = null,
                    var keyImg_1:Int? = null,
                    var capsChange: Boolean? = true //是否能根据大小写改变显示
                                 ) : MultiItemEntity {
    /**
     * Returns keyType so the adapter inflates the layout registered for that type with
     * addItemType.
     */
    override fun getItemType(): Int {
        return keyType
    }
}
