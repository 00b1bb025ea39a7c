/*
 * Room DAO whose operations all read or write Accounts rows in the account table. Rows with
 * remembered = 1 mark a remembered account, and the default method below clears that mark through
 * updateAccount.
 */
package net.dalmefen.datadao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserNumberDao {
    // 插入一个account
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAccount(accounts: Accounts)

    // 删除account
    @Delete
    fun deleteAccount(vararg accounts: Accounts)

    // 删除记住的账号
    fun deleteRememberAccount(){
        // Sets remembered to 0 on the first remembered row and updates it instead of deleting it.
        // If no row is remembered, nothing changes.
        val accounts = findRememberedAccount()
        if (accounts.isNotEmpty()) {
            val account = accounts[0]
            account.remembered = 0
            updateAccount(account)
        }
    }


    // 更新account
    @Update
    fun updateAccount(vararg accounts: Accounts)

    // 查询记住的account
    @Query("select * from account where remembered= 1")
    fun findRememberAccount():List<Accounts>


    // 查询记住的account
    @Query("select * from account where remembered= 1")
    fun findRememberedAccount():List<Accounts>

    @Query("select * from account")
    fun getAllAccount():List<Accounts>

    /**
     * Returns only the account numbers, one per stored row.
     */
    @Query("select accountnumber from account")
    fun getAllAccountNumber():List<String>

    // 查询
    @Query("select * from account where accountnumber = :number")
    fun findAccount(number: String):List<Accounts>


}
