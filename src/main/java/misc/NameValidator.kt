/*
 * Checks a name at once and passes the verdict to the callback synchronously.
 */
package misc

/**
 * The ranking name's rule: letters and digits only (of any script). An empty text is valid, so a
 * cleared field stays as it is.
 */
object NameValidator {
    fun validate(text: String, callback: (Boolean) -> Unit) {
        callback(text.all { it.isLetterOrDigit() })
    }
}
