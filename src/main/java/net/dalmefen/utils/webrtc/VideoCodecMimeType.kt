package net.dalmefen.utils.webrtc

/** The video codecs whose hardware decoding the stream asks about, with their MIME type. */
enum class VideoCodecMimeType(private val mime: String) {
    H265("video/hevc");

    fun mimeType(): String = mime
}
