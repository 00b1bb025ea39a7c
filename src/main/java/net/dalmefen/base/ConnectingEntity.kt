/*
 * Serializable loading content: a required show int plus optional pictures, video, marquee
 * strings, middle picture URL and rotations.
 */
package net.dalmefen.base

import java.io.Serializable

class ConnectingEntity(val show: Int, var picList: List<VideoPicEntity>? = null,
                       var video: VideoPicEntity? = null,
                       var marqueeList: List<String>? = null,
                       var middlePositionPicUrl: String? = null,
                       var middlePositionRotation: List<MarQBean>? = null,
                       val isGame:Int? = 0) : Serializable
