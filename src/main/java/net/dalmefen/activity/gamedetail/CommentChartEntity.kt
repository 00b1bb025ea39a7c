/*
 * Holds one chart point: a date string plus good and bad values.
 */
package net.dalmefen.activity.gamedetail

class CommentChartEntity(var date: String? ="", var goodValue: Int?=0, var badValue:Int?=0) {
}
