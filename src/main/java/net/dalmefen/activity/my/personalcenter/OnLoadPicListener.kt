/*
 * Callback for the picture sheet's two choices, camera or gallery.
 */
package net.dalmefen.activity.my.personalcenter

interface OnLoadPicListener {
    fun onCamerClick()
    fun onGallayClick()
}
