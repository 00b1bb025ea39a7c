/*
 * Single required callback that receives a Uri, which may be null.
 */
package net.dalmefen.interfaces

import android.net.Uri

interface OnFragmentInteractionListener {
    fun onFragmentInteraction(uri: Uri?)
}
