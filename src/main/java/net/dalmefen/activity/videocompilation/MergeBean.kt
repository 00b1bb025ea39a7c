/*
 * Holds one page of results: NewTiktokBean items, paging counts and an OtherData record; only page
 * lacks a default.
 */
package net.dalmefen.activity.videocompilation

import java.util.ArrayList

import net.dalmefen.fragment.videos.NewTiktokBean

data class MergeBean(
    var count: Int?=0,
    var data: List<NewTiktokBean>?= ArrayList(),
    var otherData: OtherData?=null,
    var page: Int,
    var totalPage: Int?=0
)
