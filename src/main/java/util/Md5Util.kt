/*
 * Wraps MessageDigest in one static call usable from Java and Kotlin.
 */
package util

import java.security.MessageDigest

object Md5Util {
    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null for null text. */
    @JvmStatic
    fun toMd5(text: String?): String? {
        text ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // Each byte gives two digits with the leading zero kept, so 10 gives 0a.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
