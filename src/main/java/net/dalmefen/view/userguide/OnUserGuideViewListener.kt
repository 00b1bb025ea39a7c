package net.dalmefen.view.userguide

/**
 * Told when the user guide is left. The guide page's back button calls [onUserGuideExit]; a
 * listener that only cares about the guide closing overrides [onClose], which exit falls back to.
 */
interface OnUserGuideViewListener {
    fun onUserGuideExit() {
        onClose()
    }

    fun onClose() {}
}
