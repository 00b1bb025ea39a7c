package net.dalmefen.entity

import java.io.Serializable

/**
 * One entry of interface.json: the API's path (or absolute URL), its method (1 GET, 2 POST), and
 * its cache mode (0 none, 1 if none cached, 2 cache on failure, 3 cache then request) with the
 * cache time in seconds.
 */
class ApiEntity(
    var value: String = "",
    var method: Int = 1,
    var cacheMode: Int = 0,
    var cachetime: Long = 0
) : Serializable
