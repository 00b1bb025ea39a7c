/*
 * Serializable, mutable record held by SourcesEntity in its cptInfo field.
 */
package net.dalmefen.fragment.sources

import java.io.Serializable

/**
 * Only state is non-null and defaults to 0, and every other field defaults to null.
 */
class CptInfoBean(
    var isOverdue: Int? = null,
    var IP: String? = null,
    var bandwidth: String? = null,
    var bandwidthStatus: String? = null,
    var name: String? = null,
    var config: String? = null,
    var zoneId: String? = null,
    var zoneName: String? = null,
    var smallicon: String? = null,
    var state: Int = 0
): Serializable {
}
