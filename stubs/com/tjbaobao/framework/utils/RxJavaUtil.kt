/*
 * Stand-in for the maker's framework (com.tjbaobao.framework) RxJavaUtil: runs work off the UI
 * thread (here on util.AppExecutor instead of RxJava).
 */
package com.tjbaobao.framework.utils

import util.AppExecutor

object RxJavaUtil {
    @JvmStatic
    fun runOnIOThread(task: () -> Unit) {
        AppExecutor.execute(Runnable { task() })
    }
}
