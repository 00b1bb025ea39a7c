/*
 * Combines three WebRTC decoder factories behind one VideoDecoderFactory. The hardware and
 * platform software factories are built from the EGL context passed in, while the plain software
 * factory needs none. createDecoder asks the factories in turn until one returns a decoder, and
 * getSupportedCodecs merges their codec lists.
 */
package net.dalmefen.utils.webrtc

import net.dalmefen.utils.LogUtil
import org.webrtc.EglBase
import org.webrtc.HardwareVideoDecoderFactory
import org.webrtc.PlatformSoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.VideoCodecInfo
import org.webrtc.VideoDecoder
import org.webrtc.VideoDecoderFactory

/** Decoder factory that prefers hardware decoders, falling back to software ones, and reports the codecs of the software, hardware and platform software factories.  */
class MyDefaultVideoDecoderFactory(eglContext: EglBase.Context) : VideoDecoderFactory {
    private val TAG = "MyHardwareVideoDecoderFactory"
    private val softwareVideoDecoderFactory: VideoDecoderFactory = SoftwareVideoDecoderFactory()
    private var hardwareVideoDecoderFactory: VideoDecoderFactory? = null
    private var platformSoftwareVideoDecoderFactory: VideoDecoderFactory? = null

    /**
     * Both factories are assigned only here and never reset, so the !! and null checks below
     * always see non-null values.
     */
    init {
        hardwareVideoDecoderFactory = HardwareVideoDecoderFactory(eglContext)
        platformSoftwareVideoDecoderFactory = PlatformSoftwareVideoDecoderFactory(eglContext)
    }

    /**
     * The result is null only when none of the three factories can build a decoder for codecType.
     */
    override fun createDecoder(codecType: VideoCodecInfo?): VideoDecoder? {
        LogUtil.i(TAG, "createDecoder codecType:$codecType")
        // Decoders come from the hardware factory first; the software factories cover codecs
        // it cannot decode.
        return hardwareVideoDecoderFactory!!.createDecoder(codecType)
            ?: softwareVideoDecoderFactory.createDecoder(codecType)
            ?: platformSoftwareVideoDecoderFactory?.createDecoder(codecType)
    }

    /**
     * The LinkedHashSet drops codec entries that several factories report and keeps first-seen
     * order, starting with the software list. This is unlike createDecoder, which tries hardware
     * first. For example, software [VP8] and hardware [VP8, H264] merge to [VP8, H264].
     */
    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        val supportedCodecInfos: MutableSet<VideoCodecInfo> = LinkedHashSet()
        supportedCodecInfos.addAll(listOf(*softwareVideoDecoderFactory.supportedCodecs))
        if (hardwareVideoDecoderFactory != null) {
            supportedCodecInfos.addAll(listOf(*hardwareVideoDecoderFactory!!.supportedCodecs))
        }
        if (platformSoftwareVideoDecoderFactory != null) {
            supportedCodecInfos.addAll(listOf(*platformSoftwareVideoDecoderFactory!!.supportedCodecs))
        }
        // The returned array is a new copy, so callers cannot change the factories' own lists.
        return supportedCodecInfos.toTypedArray()
    }
}
