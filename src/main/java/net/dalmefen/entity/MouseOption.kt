/*
 * Holds mouse mode, speed and delay settings as nullable Ints; clone copies all six values into a
 * new instance.
 */
package net.dalmefen.entity

class MouseOption(
  var optMode:Int?=0,
  var slidmouseMode:Int?=0,
    var gamemode:Int?=0,
    var clickEnable:Int?=1,
    var mouseSpeed:Int?=150,
    var clickDelay:Int?=200
):Cloneable{
    public override fun clone(): MouseOption {
        return MouseOption(optMode,slidmouseMode,gamemode,clickEnable,mouseSpeed,clickDelay)
    }
}
