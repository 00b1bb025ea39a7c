package net.dalmefen.fragment.videos.focus

/**
 * Page events of a [ViewPagerLayoutManager]: the first page laid out, a page leaving the screen,
 * and the page the list settled on (isBottom when it is the last one).
 */
interface OnViewPagerListener {
    fun onInitComplete()

    fun onPageRelease(isNext: Boolean, position: Int)

    fun onPageSelected(position: Int, isBottom: Boolean)
}
