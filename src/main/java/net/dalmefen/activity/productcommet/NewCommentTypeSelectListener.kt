package net.dalmefen.activity.productcommet

interface NewCommentTypeSelectListener {
    /**
     * The bean may be null; position is the index of the clicked type.
     */
    fun onTypeClick(mFirstCommentSelectBean: FirstCommentSelectBean?, position: Int)
}
