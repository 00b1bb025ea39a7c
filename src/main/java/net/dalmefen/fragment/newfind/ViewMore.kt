/*
 * Nullable holder for a code, depot, home-page picture, id and type name.
 */
package net.dalmefen.fragment.newfind

class ViewMore(
    var code: String? = null,
    var depot: String? = null,
    var homePagePic: String? = null,
    var id: Int? = null,
    var typename: String? = null
)
