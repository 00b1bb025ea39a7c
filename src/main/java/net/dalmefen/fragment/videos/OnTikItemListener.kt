/*
 * Callbacks through which a video item hands user actions on its video, its author or an ad to the
 * host. Most pass the item's list position so the host can update that row.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.http.XrAdEntity

interface OnTikItemListener {

    fun onScreenLandClick(videoString: String)

    fun showPersonDetail(
        authorid: String?, layoutPosition: Int, authorname: String?, shortVideoId: String
    )

    fun addFocus(id: String?, layoutPosition: Int, isAddFocus: Boolean)

    fun addComment(entity: NewTiktokBean, layoutPosition: Int)

    fun addLike()

    fun onShareClick(id: String?, position: Int, targetId: Int?)

    fun onAdClick(type: String?, xrAdEntity: XrAdEntity?)
}
