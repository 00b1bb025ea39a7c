/*
 * Holds the video URL, time and message as strings; implementing Serializable lets Java
 * serialization carry it.
 */
package net.dalmefen.entity

import java.io.Serializable

class NewUserAdVideoEntity (
    var newVideoUrl: String? = null,
    var newVideoTime: String? = null,
    var newVideoMessage: String? = null,
): Serializable
