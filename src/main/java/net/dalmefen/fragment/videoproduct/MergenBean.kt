/*
 * Serializable record for one collection entry, as returned by getShortVideoMerge. Every field is
 * a nullable String that defaults to empty, so it can be built with no arguments.
 */
package net.dalmefen.fragment.videoproduct

import java.io.Serializable

class MergenBean(var id: String? = "",
                 var companyId: String? = "",
                 var companyIdName: String? = "",
                 var headPortrait: String? = "",
                 var mergename: String? = "",
                 var createtime: String? = "",
                 var mergeupdate: String? = "",
                 var playVolume: String? = "",
                 var manyepisodes: String? = "") : Serializable
