/*
 * Checks whether the device has a hardware-accelerated H.265 decoder. It walks the platform codec
 * list and skips encoders and entries that fail to load. A decoder counts only if it lists the
 * MIME type and offers one of a fixed set of color formats for it. It must also pass
 * MediaCodecUtils.isHardwareAccelerated.
 */
package net.dalmefen.utils.webrtc

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import net.dalmefen.utils.LogUtil
import org.webrtc.Logging

object CodecSupportUtild {

    private val TAG = "CodecSupportUtild"
    /**
     * Nothing is cached, so each call rescans the whole codec list.
     */
    fun isSupportCodecH265():Boolean{
        return findCodecForType(VideoCodecMimeType.H265) != null
    }


    /**
     * Returns the first non-encoder in list order that passes isSupportedCodec, or null when none
     * does. An index whose info throws IllegalArgumentException is logged, leaves info null, and
     * is skipped.
     */
    private fun findCodecForType(type: VideoCodecMimeType): MediaCodecInfo? {
        for (i in 0 until MediaCodecList.getCodecCount()) {
            var info: MediaCodecInfo? = null
            try {
                info = MediaCodecList.getCodecInfoAt(i)
                LogUtil.i(TAG,"MediaCodecList->${info.name}")
            } catch (e: IllegalArgumentException) {
                // Doesn't matter (probably), ignore.
                Logging.e(TAG, "Cannot retrieve decoder codec info", e)
            }
            if (info == null || info.isEncoder) {
                continue
            }else{
                if (isSupportedCodec(info, type)) {
                    return info
                }
            }

        }
        return null
    }

    private fun selectColorFormat(supportedColorFormats: IntArray, capabilities: MediaCodecInfo.CodecCapabilities
    ): Int? {
        // The outer loop runs over the caller's list, so that list's order decides the winner. For
        // example, a codec that offers SemiPlanar before Planar still yields Planar, because
        // Planar comes first in supportedColorList.
        for (supportedColorFormat in supportedColorFormats) {
            for (codecColorFormat in capabilities.colorFormats) {
                if (codecColorFormat == supportedColorFormat) {
                    return codecColorFormat
                }
            }
        }
        return null
    }

    /** Returns true if codec is supported and hardware accelerated.  */
    private fun isSupportedCodec(info: MediaCodecInfo, type: VideoCodecMimeType): Boolean {
        if (!codecSupportsType(info, type)) {
            return false
        }
        // Check for a supported color format.
        val supportedColorList: IntArray = intArrayOf(
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            // Vendor-specific color formats
            2141391872,
            2141391873,
            2141391874,
            2141391875,
            2141391876
        )

        // Both tests must hold; the chosen format itself is only checked for null and then
        // dropped.
        return selectColorFormat(supportedColorList, info.getCapabilitiesForType(type.mimeType())
        ) != null && MediaCodecUtils.isHardwareAccelerated(info)
    }

    private fun codecSupportsType(info: MediaCodecInfo, type: VideoCodecMimeType): Boolean {
        // An exact, case-sensitive string comparison against each advertised type.
        for (mimeType in info.supportedTypes) {
            if (type.mimeType() == mimeType) {
                return true
            }
        }
        return false
    }

}
