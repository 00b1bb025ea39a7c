/*
 * Mutable holder for three optional strings, each defaulting to empty.
 */
package net.dalmefen.activity.gamedetail

class GameBoutVideo(
    var aboutIM: String? = "",
    var aboutvideo: String? = "",
    var content: String? = ""
)
