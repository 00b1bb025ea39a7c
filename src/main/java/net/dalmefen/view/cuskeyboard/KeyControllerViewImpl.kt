/*
 * A KeyViewImpl built the same way that reports isCircleView as false.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import net.dalmefen.entity.GameKeyEntity

class KeyControllerViewImpl : KeyViewImpl {
    constructor(context: Context, entity: GameKeyEntity) : super(context, entity)


    override val isCircleView: Boolean
        get() = false
}
