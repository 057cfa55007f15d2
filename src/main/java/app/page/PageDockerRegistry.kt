/*
 * Keeps a de-duplicated list of PageDocker instances and launches PageDocker classes as activities
 * through an explicit Intent.
 */
package app.page

import android.content.Context
import android.content.Intent
import com.weltalia.page.PageDocker

/**
 * 通过此类注册与启动 PageDocker
 */
object PageDockerRegistry {
    private val pageDockers = arrayListOf<PageDocker>()

    fun register(pageDocker: PageDocker) {
        // contains compares with equals, so registering an equal docker twice keeps a single
        // entry.
        if (pageDockers.contains(pageDocker).not()) {
            pageDockers.add(pageDocker)
        }
    }

    fun start(context: Context, clazz: Class<out PageDocker>) {
        context.startActivity(Intent(context, clazz))
    }

    fun unregister(pageDocker: PageDocker) {
        pageDockers.remove(pageDocker)
    }
}
