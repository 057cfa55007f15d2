/*
 * Stand-in for the password-zip unpacker of NoWar's resource archives (listed in its local.config).
 * Their contents are hidden from readers of the code, and this build unpacks none of them: the
 * callback always reports failure. NoWar's puzzles come from the plain asset LevelManager reads.
 */
package common

object ZipUtil {
    @JvmStatic
    fun unzip(zipPath: String, password: String, destDir: String, callback: (Boolean) -> Unit) {
        callback(false)
    }
}
