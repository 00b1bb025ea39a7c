package net.dalmefen.activity.productcommet

interface NewCommentTypeSelectListener {
    /**
     * position is the index of the clicked type.
     */
    fun onTypeClick(mFirstCommentSelectBean: FirstCommentSelectBean, position: Int)
}
