package net.dalmefen.activity.mycomputers

/**
 * The publicJson of the connection being made again to a running computer; reconnect requests
 * send it.
 */
var runingpublicJson: String = ""
