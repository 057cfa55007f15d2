/*
 * Records activities as lifecycle callbacks report them and answers which one is on top or
 * resumed. Only weak references are held, so being listed does not keep an activity alive. Cleared
 * references are pruned on each destroy.
 */
package tracking

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * The activities alive in this process, in creation order, fed by AppSdk's lifecycle callbacks.
 */
object ActivityTracker {
    private val activities = ArrayList<WeakReference<Activity>>()
    private var resumed: WeakReference<Activity>? = null
    /**
     * Created on first use and bound to the main looper.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun onCreate(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        resumed = WeakReference(activity)
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }

    @JvmStatic
    fun onStop(activity: Activity) {
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
        // Drops the destroyed activity and any reference already cleared.
        activities.removeAll { it.get() == null || it.get() === activity }
        if (resumed?.get() === activity) resumed = null
    }

    /** The top activity that is still alive, or null. */
    @JvmStatic
    fun currentActivity(): Activity? = activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivity()

    /**
     * Gives the same answer as currentActivity; the other names only delegate.
     */
    @JvmStatic
    fun getTopActivity(): Activity? = currentActivity()

    /** The resumed activity, else the top one. */
    @JvmStatic
    fun liveActivity(): Activity? = resumed?.get()?.takeUnless { it.isFinishing } ?: currentActivity()

    /**
     * The key is the class name, an @, then the identity hash code in decimal. getActivityByTag
     * looks for exactly this string and returns the newest match.
     */
    @JvmStatic
    fun getActivityKey(activity: Activity?): String? =
        activity?.let { it.javaClass.name + "@" + System.identityHashCode(it) }

    @JvmStatic
    fun getActivityByTag(tag: String): Activity? =
        activities.mapNotNull { it.get() }.lastOrNull { getActivityKey(it) == tag }

    @JvmStatic
    fun getHandler(): Handler = mainHandler
}
