/*
 * Serializable wrapper holding a list of TiktokBean under the field data.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

class VideoEntity(val data: List<TiktokBean>) : Serializable
