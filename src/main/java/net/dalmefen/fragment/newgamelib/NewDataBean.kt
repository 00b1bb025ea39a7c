/*
 * One game row for NewGameLibAdapter; every field is non-null and id is an Int.
 */
package net.dalmefen.fragment.newgamelib

data class NewDataBean(val hw_is_score: String,
                       val iconurl: String, val id: Int, val title: String,val gameType: String)
