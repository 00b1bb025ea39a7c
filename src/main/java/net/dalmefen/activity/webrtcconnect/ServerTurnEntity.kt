/*
 * Serializable holder for a list of ICE server entries; the secondary constructor sets it, and the
 * no-argument one leaves it null.
 */
package net.dalmefen.activity.webrtcconnect

import java.io.Serializable

class ServerTurnEntity() : Serializable {

    var iceServers : List<StrunServeEntity> ?= null


    constructor (
        iceServers : List<StrunServeEntity>?)
            : this() {
        this.iceServers = iceServers

    }
 }
