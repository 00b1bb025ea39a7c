/*
 * Plain record of text and integer fields, held by MergeBean as its otherData.
 */
package net.dalmefen.activity.videocompilation

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class  OtherData(
    var companyid:  String?="",
    var companyidname:  String?="",
    var createtime: String? = "",
    var headportrait: String? = "",
    var remark: String? = "",
    var id:  Int?=0,
    var isdisplay: Int?=0,
    var manyepisodes: Int?=0,
    var mergename: String? = "",
    var mergeupdate: Int?=0,
    var playvolume: Int?=0,
    var coverpic: String?="",
)
