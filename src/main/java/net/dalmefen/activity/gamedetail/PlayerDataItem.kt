/*
 * A date and count pair; StatPlayertDataMarker shows one per highlighted index.
 */
package net.dalmefen.activity.gamedetail

data class PlayerDataItem(val date: String, val count: Int)
