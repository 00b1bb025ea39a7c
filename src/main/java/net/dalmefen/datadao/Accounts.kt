/*
 * Room row for the account table, keyed by account number, with a remembered flag.
 */
package net.dalmefen.datadao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "account")
data class Accounts constructor(
        @PrimaryKey  var accountNumber : String,
        var accountPassword : String,
        var remembered :Int=0) {

}
