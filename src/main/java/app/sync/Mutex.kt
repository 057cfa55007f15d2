/*
 * Declares a lock that takes optional owner tokens and can be taken by suspending, by trying
 * without waiting, or by select.
 */
package app.sync

import app.sync.select.SelectClause2

interface Mutex {
    val onLock: SelectClause2<Any?, Mutex>
    fun holdsLock(owner: Any): Boolean
    fun tryLock(owner: Any? = null): Boolean
    fun isLocked(): Boolean
    suspend fun lock(owner: Any? = null)
    fun unlock(owner: Any? = null)
}
