/*
 * Plain holder pairing a video URL with a picture path.
 */
package net.dalmefen.utils

class VideoWebResult(var url: String? = "", var picPath: String? = "")
