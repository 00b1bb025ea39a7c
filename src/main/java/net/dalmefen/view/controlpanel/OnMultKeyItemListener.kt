/*
 * Receives the delete and selection clicks raised by MultyKeyItemView.
 */
package net.dalmefen.view.controlpanel

interface OnMultKeyItemListener {

    fun onMultKeyDelete(layoutPosition: Int, multyKeyItemView: MultyKeyItemView)

    fun onMultkeyItemSelect(view: MultyKeyItemView, isSelectedKey: Boolean)

}
