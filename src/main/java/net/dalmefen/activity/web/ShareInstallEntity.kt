/*
 * Share data: a game name plus share title and link, all defaulting to null.
 */
package net.dalmefen.activity.web

class ShareInstallEntity(
    var gameName: String? = null,
    var shareTitle: String? = null,
    var shareLink: String? = null,
)
