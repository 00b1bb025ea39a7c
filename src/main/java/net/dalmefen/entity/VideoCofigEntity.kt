/*
 * Holds video time and size limits as text, blank by default.
 */
package net.dalmefen.entity

class VideoCofigEntity(
    var videoTimeLimit: String? = "",
    var videoSizeLimit: String? = ""
)
