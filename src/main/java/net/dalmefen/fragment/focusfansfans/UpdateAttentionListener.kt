/*
 * A callback that a sheet uses to run an attention update.
 */
package net.dalmefen.fragment.focusfansfans

interface UpdateAttentionListener{
    fun updateAttention()
}
