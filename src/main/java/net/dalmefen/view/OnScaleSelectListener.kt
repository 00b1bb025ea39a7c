/*
 * Callback through which the selected scale value arrives as a Float.
 */
package net.dalmefen.view

interface OnScaleSelectListener {
  fun onScaleSelect(selectScale:Float)
}
