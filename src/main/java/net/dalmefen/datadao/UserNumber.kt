/*
 * Room row for the usernumber table, keyed by uid.
 */
package net.dalmefen.datadao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "usernumber")
data class UserNumber(@PrimaryKey val uid: Int, val eventName: String?, val eventData: String?)
