/*
 * Stores the owner object of an empty lock and prints it as Empty[owner].
 */
package app.sync

internal class LockEmptyState(@JvmField val locked: Any) {
    override fun toString(): String = "Empty[$locked]"
}
