/*
 * Covers three parts of the stream's connection: PeerConnectionClient's static preferCodec on a
 * fixed SDP, CodecSupportUtild's H265 check against decoders registered through Robolectric's
 * ShadowMediaCodecList, and the client's course when WebRTC's native code can't load. The course
 * test records each PeerConnectionEvents callback as a string in a blocking queue, calls the
 * client's methods in a fixed order, and checks that exactly one error and one close arrive and
 * nothing more.
 */
package net.dalmefen.connect

import android.media.MediaCodecInfo
import android.media.MediaFormat
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import net.dalmefen.activity.webrtcconnect.PeerConnectionClient
import net.dalmefen.activity.webrtcconnect.PeerDataChannelHander
import net.dalmefen.utils.webrtc.CodecSupportUtild
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription
import org.webrtc.StatsReport

/**
 * The stream's peer connection (PeerConnectionClient): the codec its offer prefers, and how it
 * fails where WebRTC's native library can't load (as on this JVM).
 */
@RunWith(RobolectricTestRunner::class)
class PeerConnectionTest {

    /**
     * SDP lines joined by CRLF, with the empty last item giving a final CRLF; audio offers 111 and
     * 103, and video offers 96, 98, 102 and 104, where 102 and 104 are H264.
     */
    private val offer = listOf(
        "v=0", "m=audio 9 UDP/TLS/RTP/SAVPF 111 103", "a=rtpmap:111 opus/48000/2", "a=rtpmap:103 ISAC/16000",
        "m=video 9 UDP/TLS/RTP/SAVPF 96 98 102 104", "a=rtpmap:96 VP8/90000", "a=rtpmap:98 VP9/90000",
        "a=rtpmap:102 H264/90000", "a=rtpmap:104 H264/90000", ""
    ).joinToString("\r\n")

    @Test
    fun `the offer puts the asked codec first and leaves the rest in order`() {
        // The H264 payloads 102 and 104 move to the front and 96 and 98 keep their order, turning
        // "96 98 102 104" into "102 104 96 98"; with false, the audio line is left alone.
        val video = PeerConnectionClient.preferCodec(offer, "H264", false)
        assertTrue(video.contains("m=video 9 UDP/TLS/RTP/SAVPF 102 104 96 98\r\n"))
        assertTrue(video.contains("m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\n"))
        // With true, the audio line is the one reordered: ISAC's 103 moves ahead of 111.
        val audio = PeerConnectionClient.preferCodec(offer, "ISAC", true)
        assertTrue(audio.contains("m=audio 9 UDP/TLS/RTP/SAVPF 103 111\r\n"))
        // A codec the SDP doesn't have, or a missing m-line, leaves it as it was.
        assertEquals(offer, PeerConnectionClient.preferCodec(offer, "H265", false))
        assertEquals("v=0\r\n", PeerConnectionClient.preferCodec("v=0\r\n", "H264", false))
    }

    /**
     * A decoder for video/hevc at 1920x1080 with a single colour format; software-only is always
     * the opposite of the hardware flag.
     */
    private fun hevcDecoder(name: String, hardware: Boolean, colorFormat: Int) = MediaCodecInfoBuilder.newBuilder()
        .setName(name).setIsEncoder(false).setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1920, 1080)).setIsEncoder(false)
            .setColorFormats(intArrayOf(colorFormat)).build())
        .build()

    /**
     * One software decoder with a planar format and one hardware decoder with the surface format;
     * the next test shows that neither of them is enough on its own.
     */
    private fun unfitDecoders() {
        ShadowMediaCodecList.addCodec(hevcDecoder("c2.android.hevc.decoder", false, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar))
        ShadowMediaCodecList.addCodec(hevcDecoder("c2.vendor.hevc.surface", true, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface))
    }

    @Test
    fun `H265 is not offered with only a software decoder or one of an unusable colour format`() {
        unfitDecoders()
        assertFalse(CodecSupportUtild.isSupportCodecH265())
    }

    @Test
    fun `H265 is offered with a hardware decoder of a usable colour format`() {
        unfitDecoders()
        // Adding a hardware decoder with a semi-planar format turns the check true.
        ShadowMediaCodecList.addCodec(hevcDecoder("c2.vendor.hevc.decoder", true, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar))
        assertTrue(CodecSupportUtild.isSupportCodecH265())
    }

    /**
     * Only the callbacks the test checks add to the queue; the rest do nothing.
     */
    private class Events : PeerConnectionClient.PeerConnectionEvents {
        val events = LinkedBlockingQueue<String>()
        override fun onLocalDescription(sdp: SessionDescription?) { events += "local" }
        override fun onIceCandidate(candidate: IceCandidate?) { events += "candidate" }
        override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
        override fun onIceConnected() { events += "iceconnected" }
        override fun onIceDisconnected() {}
        override fun onConnected() { events += "connected" }
        override fun onDisconnected() {}
        override fun onPeerConnectionClosed() { events += "closed" }
        override fun onPeerConnectionStatsReady(reports: Array<out StatsReport>?) {}
        override fun onPeerConnectionError(description: String?) { events += "error:$description" }
    }

    @Test
    fun `without the native library the connection reports one error, then closes`() {
        val events = Events()
        val hander = PeerDataChannelHander()
        // Among the values are H264 as the video codec and OPUS as the audio codec.
        val params = PeerConnectionClient.PeerConnectionParameters(
            false, false, 1920, 1080, 60, 1700, "H264", true, true, 32, "OPUS", true, false, false,
            false, true, true, true, false, false,
            PeerConnectionClient.DataChannelParameters(true, -1, 3, null, false, -1)
        )
        val client = PeerConnectionClient(RuntimeEnvironment.getApplication(), EglBase.create(), params, events,
            object : DataChannel.Observer {
                override fun onBufferedAmountChange(p0: Long) {}
                override fun onStateChange() {}
                override fun onMessage(p0: DataChannel.Buffer?) {}
            }, hander)
        client.setAudioEnabled(true)
        client.createPeerConnectionFactory(PeerConnectionFactory.Options())
        // Connection, offer and a second connection are all asked for after the factory has
        // failed, to check that none of them reports again.
        client.createPeerConnection(emptyList(), listOf(PeerConnection.IceServer("stun:stun.cloudhost.example:80")))
        client.createOffer()
        client.createPeerConnection(emptyList(), emptyList())

        // The error text names the missing factory and carries the UnsatisfiedLinkError that
        // caused it.
        val error = events.events.poll(20, TimeUnit.SECONDS)
        assertTrue(error, error!!.startsWith("error:PeerConnectionFactory is not created"))
        assertTrue(error.contains("UnsatisfiedLinkError"))
        // Calls made on the failed client must return without throwing.
        client.addRemoteIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 1 10.0.0.1 1 typ host"))
        client.audioMute(false)
        client.close()
        // Closing twice still gives a single "closed".
        client.close()
        assertEquals("closed", events.events.poll(20, TimeUnit.SECONDS))
        // No offer was made, no second error and no second close; input has no channel to go to.
        assertNull(events.events.poll(300, TimeUnit.MILLISECONDS))
        // No data channel was ever set on the handler.
        assertNull(hander.dataChannel)
        // Muting after close must not throw either.
        client.audioMute(true)
    }
}
