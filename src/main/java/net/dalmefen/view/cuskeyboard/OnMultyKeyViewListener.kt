/*
 * Lets multi-key and compose-key views hand themselves over for editing.
 */
package net.dalmefen.view.cuskeyboard

interface OnMultyKeyViewListener {

    fun editMultyKeyView(view: CusMultyKeyView)

    fun editComposeKeyView(cusComposeKeyView: CusComposeKeyView)
}
