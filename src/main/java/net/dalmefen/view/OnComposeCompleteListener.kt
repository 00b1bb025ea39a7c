/*
 * Callback that receives the composed key list, which may be null, when composing completes.
 */
package net.dalmefen.view

import net.dalmefen.entity.SDLKeyEntity

interface OnComposeCompleteListener {
    fun onComposeComplete(listKeys: MutableList<SDLKeyEntity>?)
}
