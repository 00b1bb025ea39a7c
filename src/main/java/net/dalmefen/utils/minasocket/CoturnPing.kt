/*
 * Immutable holder pairing an ip string with an integer result.
 */
package net.dalmefen.utils.minasocket

class CoturnPing(val ip: String, val result: Int)
