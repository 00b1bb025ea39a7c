package net.dalmefen.activity.webrtcconnect

import java.io.Serializable

/**
 * One STUN/TURN server of the remote side (ServerTurnEntity.iceServers); nothing reads its fields.
 */
class StrunServeEntity : Serializable
