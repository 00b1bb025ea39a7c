/*
 * Holds one snapshot of connection statistics as mutable, nullable properties, each set from a
 * same-named constructor parameter. Readers can rewrite any field after construction.
 */
package net.dalmefen.activity.webrtcconnect.stats

/**
 * Each parameter is nullable and defaults to zero or an empty string. The default applies only
 * when an argument is left out, so a caller passing null explicitly stores null.
 */
class StatsEntity constructor(currentRoundTripTime: Float? = 0f,
                              videoMime: String? = "",
                              videoPackLostRate: Float? = 0f,
                              packetsReceived: Long? = 0,
                              packetLost: Long? = 0,
                              videoLostFrameRate: Float? = 0f,
                              framesReceived: Long? = 0,
                              framesDropped: Long? = 0,
                              frameRate: String? = "",
                              frameWidth: String? = "",
                              frameHeight: String? = "",
                              decodeTimePerFrame: Float? = 0f,
                              decoderImplementation: String? = "",
                              audioLostPackRate: Float? = 0f,
                              audioJitter: String? = "",
                              audioMime: String? = "",
                              isDataChannelOpened: String? = "",
                              loaclIp: String? = "",
                              remoteIp: String? = "",
                              netWorkType: String? = "",
                              protocol: String? = "",
                              iceType: String? = "",
                              remoteIceType: String? = "") {
    /**
     * Each property takes its parameter's value at construction. Nothing else in the class reads
     * or checks these values.
     */
    var currentRoundTripTime = currentRoundTripTime

    var videoMime = videoMime

    var videoPackLostRate = videoPackLostRate

    var packetsReceived = packetsReceived

    var packetLost = packetLost

    var videoLostFrameRate = videoLostFrameRate

    var framesReceived = framesReceived

    var framesDropped = framesDropped

    /**
     * Frame rate and frame size are kept as strings rather than numbers, so callers must parse
     * them before any arithmetic.
     */
    var frameRate = frameRate

    var frameWidth = frameWidth

    var frameHeight = frameHeight

    var decodeTimePerFrame = decodeTimePerFrame

    var decoderImplementation = decoderImplementation

    var audioLostPackRate = audioLostPackRate

    /**
     * Jitter is a string like the frame fields, unlike the Float loss rates beside it.
     */
    var audioJitter = audioJitter

    var audioMime = audioMime

    /**
     * The property is named dataChannelOpened, not isDataChannelOpened like its parameter, so
     * callers read and write it as dataChannelOpened.
     */
    var dataChannelOpened = isDataChannelOpened

    /**
     * The address and ICE fields below are strings with no format check.
     */
    var loaclIp = loaclIp

    var remoteIp = remoteIp

    var netWorkType = netWorkType

    var protocol = protocol

    var iceType = iceType

    var remoteIceType = remoteIceType

}
