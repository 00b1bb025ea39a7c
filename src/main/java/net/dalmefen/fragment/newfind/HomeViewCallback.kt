package net.dalmefen.fragment.newfind

/**
 * What a HomeView asks of its host: load another batch of explore games ("换一批"), or load them
 * again for the user's sex when the explore list is empty.
 */
interface HomeViewCallback {
    fun onLoadExplor()
    fun onLoadSexExplor()
}
