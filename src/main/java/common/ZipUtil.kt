package common

/**
 * Unpacking of the password-protected resource archives listed in NoWar's local.config. Their
 * contents are hidden from readers of the code, and this build unpacks none of them: the callback
 * always reports failure. NoWar's puzzles come from the plain asset LevelManager reads.
 */
object ZipUtil {
    @JvmStatic
    fun unzip(zipPath: String, password: String, destDir: String, callback: (Boolean) -> Unit) {
        callback(false)
    }
}
