/*
 * Share data for an item: image, title, link and price, all nullable.
 */
package net.dalmefen.activity.web

class ShareDetailEntity(
    var shareImage: String? = null,
    var shareTitle: String? = null,
    var shareLink: String? = null,
    var goodsPrice: String? = null,
)
