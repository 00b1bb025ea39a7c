/*
 * Serializable wrapper holding a list of TiktokBean under the field videos.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

class VideosEntity(val videos : List<TiktokBean>) : Serializable
