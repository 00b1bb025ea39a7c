package net.dalmefen.utils.webrtc

import android.media.MediaCodecInfo
import android.os.Build

object MediaCodecUtils {
    /** Whether [info] is a hardware codec rather than one of Android's software codecs. */
    @JvmStatic
    fun isHardwareAccelerated(info: MediaCodecInfo): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.isHardwareAccelerated
        else !info.name.startsWith("OMX.google.") && !info.name.startsWith("c2.android.")
}
