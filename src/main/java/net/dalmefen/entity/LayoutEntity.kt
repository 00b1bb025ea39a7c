/*
 * Describes one layout with a fresh random UUID, version, mode flags and a nested MouseOption;
 * clone deep-copies that MouseOption.
 */
package net.dalmefen.entity

import java.util.UUID

/**
 * Omitting layoutName makes it equal the given name, so name "A" yields layoutName "A".
 */
class LayoutEntity(
  var uuid:String?=UUID.randomUUID().toString(),
    var version: Int?=6,
    var name: String? = "布局一",
    var index: Int? = 0,
    var gamemode:Int?=0,
    var mouseMode:Boolean?=false,
    var remark: String? = "android",
    var keyboardattr:String?="",
    var mouseOption:MouseOption?=null,
    var layoutId: Int? = 0,
    var layoutName: String? = name
):Cloneable{
    public override fun clone(): LayoutEntity {
        return LayoutEntity(uuid,version,name,index,gamemode,mouseMode,remark,keyboardattr, mouseOption?.clone(), layoutId, layoutName)
    }
}
