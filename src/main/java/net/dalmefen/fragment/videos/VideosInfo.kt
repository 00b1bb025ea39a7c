/*
 * Serializable watch record for one video: its id, view count, watch-time percent and optional
 * record id.
 */
package net.dalmefen.fragment.videos

import java.io.Serializable

class VideosInfo(val shortVideoId : String, // 视频id
                      val watchNumber : String,
                      val watchTimePersent : String,
                      var watchId : String? = null// 视频观看记录id
) : Serializable
