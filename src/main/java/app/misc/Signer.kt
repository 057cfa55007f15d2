/*
 * Returns HMAC-SHA256 over the UTF-8 bytes of the text. Any exception, such as the one an empty
 * key raises in SecretKeySpec, yields null instead.
 */
package app.misc

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a text with a key: HMAC-SHA256, as lower-case hex. Null when it cannot sign (an empty key).
 */
object Signer {
    @JvmStatic
    fun sign(text: String, key: String): String? = try {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // The 32-byte digest becomes 64 hex characters, two per byte, with negative bytes
        // formatted unsigned.
        mac.doFinal(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        null
    }
}
