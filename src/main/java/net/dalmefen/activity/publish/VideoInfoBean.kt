/*
 * Carries one video's data; only coverUrl is mutable, and it defaults to an empty string.
 */
package net.dalmefen.activity.publish

class VideoInfoBean(val videoUrl: String,
                    val coverPath: String,
                    val duration: Int,
                    val uuid:String,var coverUrl:String? = "")
