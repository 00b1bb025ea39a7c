/*
 * Describes one key of the full on-screen keyboard: its item type, how many grid columns it spans,
 * its key code, its labels for the plain, second and Fn states, and its image resources. The
 * adapter picks each key's layout from getItemType.
 */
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
                    keyImg:Int? = null,
                    keyImg_1:Int? = null,
                    var capsChange: Boolean? = true, //是否能根据大小写改变显示
                    imgId: Int? = null,
                    imgUpId: Int? = null,
                    @Suppress("UNUSED_PARAMETER") repeat: Boolean = true
                                 ) : MultiItemEntity {
    /** The keyboard's list gives an image key's pictures as imgId (and imgUpId while pressed). */
    var keyImg: Int? = imgId ?: keyImg
    /**
     * imgUpId likewise wins over keyImg_1, and both stay null when neither is given.
     */
    var keyImg_1: Int? = imgUpId ?: keyImg_1

    override fun getItemType(): Int {
        return keyType
    }
}
