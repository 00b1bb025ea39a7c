/*
 * Serializable, mutable record with ids, end times, status flags and an optional CptInfoBean.
 */
package net.dalmefen.fragment.sources

import java.io.Serializable

/**
 * Int fields default to 0, and the string fields and cptInfo default to null.
 */
class SourcesEntity(
    var id: Int = 0,
    var cptid: String? = null,
    var mirrorid: String? = null,
    var endtime: String? = null,
    var status: Int = 0,
    var cptInfo: CptInfoBean? = null,
    var endDate: String? = null,
    var disconnect: Int = 0
): Serializable {

}
