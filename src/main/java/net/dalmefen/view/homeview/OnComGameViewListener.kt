/*
 * Callbacks for game clicks, a next button and vote counts; every method does nothing by default.
 */
package net.dalmefen.view.homeview

interface OnComGameViewListener {
    fun onItemGameClick(gameBean: ComeGameBean) {}
    fun onNextBtnClick() {}
    fun onItemOptionBtnClick(gameBean: ComeGameBean) {}
    fun updateEntity(voteNum: Int) {}
}
