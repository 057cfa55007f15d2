package app.misc

import java.security.MessageDigest

/**
 * MD5 of a text, as lower-case hex.
 */
object Hasher {
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
