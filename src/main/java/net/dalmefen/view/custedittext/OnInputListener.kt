package net.dalmefen.view.custedittext

/** Told of every edit of a [SplitEditTextView] and, once all its boxes are filled, of the whole entry. */
interface OnInputListener {
    fun onInputFinished(content: String?)

    fun onInputChanged(text: String?)
}
