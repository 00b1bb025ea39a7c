package net.dalmefen.view.userguide

/** Where the data-channel handler mirrors each JSON message it sends to the remote machine. */
interface JsonChannel {
    fun sendJson(json: String)
}
