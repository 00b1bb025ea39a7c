/*
 * Serializable holder pairing the ranking list with the user's own entry; both may be null.
 */
package net.dalmefen.activity.my.ranking

import java.io.Serializable

class RankResult (
        var rankList: MutableList<UserRankInfo> ?= null
        ,var userRank: UserRankInfo ?=null


): Serializable
