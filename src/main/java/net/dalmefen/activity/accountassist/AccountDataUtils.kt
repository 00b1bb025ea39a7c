/*
 * Wraps calls on the account table's DAO so that callers get the results through callbacks on the
 * main thread. Most functions launch a coroutine on Dispatchers.Main, build a flow whose DAO work
 * runs on IO through flowOn, log any exception in catch, and pass the collected value to the
 * callback on Main. loadAllAccountNumber does the same with RxJava schedulers. The last two
 * writers share the single-thread accountWriter dispatcher, so their calls run in the order they
 * are made. Each call fetches the database instance again and skips the DAO work when it is null.
 */
package net.dalmefen.activity.accountassist

import android.annotation.SuppressLint
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import net.dalmefen.datadao.Accounts
import net.dalmefen.datadao.UserNumberDao
import net.dalmefen.datadao.UserNumberDatabase
import net.dalmefen.utils.LogUtil
import java.util.concurrent.Executors

/**
 * Log tag used by every function here.
 */
val AccountTAG = "AccountDataUtil"
@SuppressLint("CheckResult")
fun addAccount(account: Accounts, callback:(Boolean) -> Unit){
    // Each call creates its own scope, and nothing here cancels it, so the work can outlive the
    // caller; if an exception is caught, nothing is emitted and the callback is not called.
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            // Only the first row with this account number is looked at, and its presence decides
            // whether the insert runs.
            val existAccount = instance?.getUserNumberDao()?.findAccount(account.accountNumber)?.firstOrNull()
            if (existAccount == null){
                instance?.getUserNumberDao()?.insertAccount(account)
            }
            // Emits the old row, or null after an insert; the map then yields true for a new
            // account and false for a number that already exists.
            emit(existAccount)
        }.map { existAccount -> existAccount == null }
            .flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message,error)
            }.collect {flag ->
                callback(flag)
            }
    }
}

@SuppressLint("CheckResult")
fun updateAccount(account: Accounts, callback:(Boolean) -> Unit){
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            // The DAO result is replaced with true by the next map, so the callback gets true
            // whenever no exception is thrown, even when the instance is null.
            emit(instance?.getUserNumberDao()?.updateAccount(account))
        }.map { true }
            .flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message,error)
            }.collect {flag ->
                callback(flag)
            }
    }
}

@SuppressLint("CheckResult")
fun deleteAccount(accounts: Accounts, callback:(Boolean) -> Unit){
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            // The delete runs before the instance is emitted, so the lookup in the map step no
            // longer sees this row.
            instance?.getUserNumberDao()?.deleteAccount(accounts)
            emit(instance)
        }.map { instance ->
            instance?.getUserNumberDao()?.getNextData()
                ?.onStart { LogUtil.e(AccountTAG, "删除账号${accounts.accountNumber}完毕，去搜索下一个触发 onStart事件") }
                ?.onEach { LogUtil.e(AccountTAG, "删除后的下一个账号 $it") }
                ?.onEmpty { LogUtil.e(AccountTAG, "删除后表中账号为空") }
                ?.onCompletion { LogUtil.e(AccountTAG, "订阅结束 Complete") }
                ?.flowOn(Dispatchers.IO)
                ?.catch { error->
                    LogUtil.e(AccountTAG, error.message,error)
                }?.collect { if (it?.accountNumber?.isNotEmpty() == true){
                    // updateAccount launches its own coroutine and its result is ignored. The
                    // inner collect suspends the map, so the outer callback fires only after this
                    // lookup ends.
                    updateAccount(it){}
                }}

            // Returned even when the instance is null or the inner catch logged an error.
            true
        }.flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message,error)
            }.collect {flag ->
                callback(flag)
            }
    }
}

@SuppressLint("CheckResult")
fun loadAllAccount(callback: (List<Accounts>) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            // An empty list stands in when the database or DAO is null, so a successful run always
            // hands the callback a list.
            emit(instance?.getUserNumberDao()?.getAllAccount()?: arrayListOf())
        }.flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message, error)
            }.collect {
                callback(it)
            }
    }
}

fun loadAllAccountNumber(callback: (List<String>) -> Unit) {
    Flowable.fromCallable {
        var accountNumberList: List<String>? = null
        val instance = UserNumberDatabase.getInstance()
        instance?.getUserNumberDao()?.let {
            accountNumberList = it.getAllAccountNumber()
        }
        accountNumberList
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()) //观察子线程，回调在主线程
        .doOnError { error -> LogUtil.e(AccountTAG, error.message, error) }
        .subscribe({ accountNumberList ->
            accountNumberList?.let(callback)
        }, { error -> })
}

@SuppressLint("CheckResult")
fun findAccountExist(accountName: String, callback:(Accounts?) -> Unit){
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            // Null is emitted both for an unknown name and for a null database, and the callback
            // receives it in either case.
            emit(instance?.getUserNumberDao()?.findAccount(accountName)?.firstOrNull())
        }.map { existAccount -> existAccount }
            .flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message,error)
            }.collect {
                callback(it)
            }
    }
}

@SuppressLint("CheckResult")
suspend fun addAccount2Doo(isRemember: Boolean, account: Accounts): Boolean{
    var data = false
    try{
        val instance = UserNumberDatabase.getInstance()
        // deleteRememberAccount runs before the insert and only when isRemember is true.
        if (isRemember) instance?.getUserNumberDao()?.deleteRememberAccount()
        instance?.getUserNumberDao()?.insertAccount(account)
        data = true
    }catch (e: Exception){
        LogUtil.e(AccountTAG, e.message, e)
    }
    // False only when an Exception is thrown; a null instance still returns true.
    return data
}

@SuppressLint("CheckResult")
fun addAccount(isRemember: Boolean, account: Accounts, callback:(Boolean) -> Unit){
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            emit(addAccount2Doo(isRemember, account))
        }.flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message,error)
                // This catch emits false, so the callback gets an answer even on failure.
                emit(false)
            }.collect {flag ->
                callback(flag)
            }
    }
}

@SuppressLint("CheckResult")
fun findAccountRemember(callback: (Accounts) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        flow {
            val instance = UserNumberDatabase.getInstance()
            emit(instance?.getUserNumberDao()?.findRememberAccount()?.firstOrNull())
        }.flowOn(Dispatchers.IO)
            .catch { error->
                LogUtil.e(AccountTAG, error.message, error)
            }.collect {
                // The callback runs only when a remembered account was found; otherwise nothing
                // happens.
                if (it != null){
                    callback(it)
                }
            }
    }
}

/**
 * The account that stands first in the table after a delete; emits nothing when the table is empty.
 */
private fun UserNumberDao.getNextData(): Flow<Accounts?> = flow {
    // This synchronous table read runs on IO because of the flowOn that follows in deleteAccount.
    getAllAccount().firstOrNull()?.let { emit(it) }
}

/**
 * One thread for the two writes below, so that a delete and the insert called after it run in
 * that order.
 */
private val accountWriter = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

/**
 * Deletes every local account (once they are all uploaded).
 */
fun delAllAccountJson() {
    CoroutineScope(accountWriter).launch {
        try {
            // Reads all rows and removes them in one vararg delete; any exception is logged and
            // swallowed.
            UserNumberDatabase.getInstance()?.getUserNumberDao()?.let { dao ->
                dao.deleteAccount(*dao.getAllAccount().toTypedArray())
            }
        } catch (error: Exception) {
            LogUtil.e(AccountTAG, error.message, error)
        }
    }
}

/**
 * Stores the given accounts, replacing any with the same account number.
 */
fun insertAccountsItems(items: List<Accounts>) {
    CoroutineScope(accountWriter).launch {
        try {
            UserNumberDatabase.getInstance()?.getUserNumberDao()?.let { dao ->
                items.forEach { dao.insertAccount(it) }
            }
        } catch (error: Exception) {
            LogUtil.e(AccountTAG, error.message, error)
        }
    }
}
