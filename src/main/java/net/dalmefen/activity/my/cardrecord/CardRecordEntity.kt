/*
 * Pairs a list of CardRecordInfo entries with page and count numbers.
 */
package net.dalmefen.activity.my.cardrecord

class CardRecordEntity(
        var pages: Int? = 1,
        var data: MutableList<CardRecordInfo>? = null,
        var count: Int? = 1) {
}
