/*
 * Touch-key callbacks: onUp and both single-key onClick overloads are required, while move, down,
 * multi-key click and zoom-show default to doing nothing.
 */
package net.dalmefen.interfaces

import android.view.View
import net.dalmefen.entity.SDLKeyEntity

interface TouchPointerListener {
    fun onViewMove(view: View, translationX: Float, translationY: Float){

    }

    fun onDown(keyCode: Int){

    }
    fun onUp(keyCode: Int)
    fun onClick(keyCode: Int)
    fun onClick(keyCode: Int,down:Boolean)
    fun onClick(keys: List<SDLKeyEntity>, down: Boolean) {

    }

    fun onZoomShow(baseKeyView: BaseKeyView){}
}
