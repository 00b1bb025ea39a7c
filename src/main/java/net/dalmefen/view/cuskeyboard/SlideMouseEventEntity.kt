/*
 * Pairs a display name with an integer event code for one option.
 */
package net.dalmefen.view.cuskeyboard

class SlideMouseEventEntity (val name:String,val event:Int){
}
