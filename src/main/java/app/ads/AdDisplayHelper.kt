/*
 * Picks which interstitial ad call to make from the channel that AppDebugConfig reports, and
 * forwards the caller's callback to AdManager. Only the channel string "mi" takes the video
 * interstitial path; any other value takes the plain interstitial path. The scene-based methods
 * pass a SceneInfo along, while showAd uses AdManager's callback variants with no scene. Each
 * method returns AdManager's Boolean unchanged.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.ad.facade.AdManager
import app.config.AppDebugConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo

object AdDisplayHelper {

    /**
     * 按渠道展示指定场景的广告，并回调广告信息
     */
    fun showAdForScene(
        context: Context, 
        sceneInfo: SceneInfo, 
        function: (adInfo: AdInfo) -> Unit = {}
    ): Boolean {
        // The check is membership in a one-element array, so sending more channels to the video
        // path means adding strings here; the default callback does nothing.
        return if (arrayOf("mi").contains(AppDebugConfig.getChannel())) {
            AdManager.showInterstitialVideo(
                context,
                sceneInfo
            ) { adInfo ->
                function(adInfo)
            }
        } else {
            AdManager.showInterstitial(
                context,
                sceneInfo
            ) {
                adInfo -> function(adInfo)
            }
        }
    }

    /**
     * A scene's ad trigger point: the same as showAdForScene without a callback.
     */
    fun onTrigger(activity: Activity, sceneInfo: SceneInfo): Boolean = showAdForScene(activity, sceneInfo)

    fun showAd(context: Context, function: (adInfo: AdInfo) -> Unit = {}): Boolean {
        // Same channel split as showAdForScene, but no scene is passed.
        return if (arrayOf("mi").contains(AppDebugConfig.getChannel())) {
            AdManager.showInterstitialVideoWithCallback(context) { adInfo ->
                function(adInfo)
            }
        } else {
            AdManager.showInterstitialWithCallback(context) { adInfo ->
                function(adInfo)
            }
        }
    }
}
