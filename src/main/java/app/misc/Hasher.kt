/*
 * A Kotlin wrapper; the !! throws if Md5Util returns null.
 */
package app.misc

import util.Md5Util

/**
 * MD5 of a text, as lower-case hex (Md5Util's digest for a text that is never null).
 */
object Hasher {
    @JvmStatic
    fun hash(text: String): String = Md5Util.toMd5(text)!!
}
