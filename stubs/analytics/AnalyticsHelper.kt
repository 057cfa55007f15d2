/*
 * Stand-in for the analytics SDKs (Umeng, Firebase, TapDB): events and page lifecycles go to the
 * app log instead of an analytics server.
 */
package analytics

import android.app.Activity
import android.app.Application
import com.app.event.info.AdEventInfo
import util.AdLogger

/**
 * Every logEvent overload ends in onEvent and report ends in track, each writing one log line; the
 * two-argument logEvent uses platform "umeng".
 */
object AnalyticsHelper {
    @JvmStatic
    fun init(application: Application) {
    }

    @JvmStatic
    fun start(application: Application) {
        AdLogger.log("analytics started")
    }

    @JvmStatic
    fun onCreate(activity: Activity) {
    }

    @JvmStatic
    fun onResume(activity: Activity) {
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }

    @JvmStatic
    fun onDestroy(activity: Activity) {
    }

    @JvmStatic
    fun onEvent(platform: String, name: String, data: Map<String, String>) {
        AdLogger.log("event[$platform] $name $data")
    }

    @JvmStatic
    fun logEvent(platform: String, name: String, data: Map<String, String>) = onEvent(platform, name, data)

    @JvmStatic
    fun logEvent(name: String, data: Map<String, String>) = onEvent("umeng", name, data)

    @JvmStatic
    fun track(info: AdEventInfo) {
        AdLogger.log("event ${info.name} ${info.adType} ${info.flags}")
    }

    @JvmStatic
    fun report(info: AdEventInfo) = track(info)

    @JvmStatic
    @JvmName("logEventAny")
    fun logEvent(platform: String, name: String, data: Map<String, Any>) =
        onEvent(platform, name, data.mapValues { it.value.toString() })
}
