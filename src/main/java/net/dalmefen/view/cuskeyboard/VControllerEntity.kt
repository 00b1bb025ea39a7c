/*
 * Maps one controller keycode to its normal and pressed image resources.
 */
package net.dalmefen.view.cuskeyboard

class VControllerEntity (val keycode:Int,val bgNormal:Int,val bgPressed:Int){
}
