/*
 * Keyboard callback contract. Only onKeyboardDown is required, and the type-switch, after-hide and
 * alpha callbacks default to doing nothing.
 */
package net.dalmefen.interfaces

interface OnCustomKeyboardListener {
    /**
     * The modifier flags are nullable and default to false, so a caller may pass only keycode and
     * down. An implementer must still accept null values.
     */
    fun onKeyboardDown(keycode: Int, down: Boolean,
                       shifMode: Boolean? = false,
                       ctrlMode : Boolean? = false,
                       altMode: Boolean? = false,
                       winMode: Boolean? = false,
                       lwinMode: Boolean? = false,
                       rwinMode: Boolean? = false,
                       lshifMode: Boolean? = false,
                       rshifMode: Boolean? = false,
                       lctrlMode: Boolean? = false,
                       rctrlMode: Boolean? = false,
                       laltMode: Boolean? = false,
                       raltMode: Boolean? = false
    )
    fun transKeyboardType(curKeyboardIsHand: Boolean){}
    fun afterHideKeyboard(){}

    fun alphaChange(progress:Int){}
}
