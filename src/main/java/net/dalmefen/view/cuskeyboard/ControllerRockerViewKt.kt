/*
 * Integer codes that tell left and right sticks apart in controllerRockerType.
 */
@file:JvmName("ControllerRockerViewKt")

package net.dalmefen.view.cuskeyboard

val CONTROLLERROCKERTYPE_LEFT = 0 // 左摇杆

val CONTROLLERROCKERTYPE_RIGHT = 1 // 右摇杆
