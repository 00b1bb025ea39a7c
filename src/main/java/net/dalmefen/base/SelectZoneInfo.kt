/*
 * Immutable holder of a zone id, use limit and connect channel.
 */
package net.dalmefen.base

class SelectZoneInfo(val zoneId: String, val useLimit: String, val connectChannel: String)
