/*
 * Share data: link, picture URL, title and body text, all null by default.
 */
package net.dalmefen.activity.web

class ShareCallBackEntity(
    var shareUrl: String? = null,
    var picUrl: String? = null,
    var title: String? = null,
    var content: String? = null,
)
