/*
 * Immutable holder of ip, port and times, all kept as strings.
 */
package net.dalmefen.utils.minasocket

class StunInfoEntity(val ip: String, val port: String, val times: String) {
}
