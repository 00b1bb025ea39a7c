/*
 * Serializable holder for one app entry, with every field mutable and nullable.
 */
package net.dalmefen.fragment.sources

import java.io.Serializable

/**
 * remark defaults to empty and status to "1", and the rest default to null.
 */
class AppInfo(
    var id: Int? = null,
    var title: String? = null,
    var iconurl: String? = null,
    var typeCode: String? = null,
    var appcode: String? = null,
    var remark: String? = "",
    var status: String? = "1"
): Serializable {
}
