/*
 * Gathers static methods that a controller can delegate to. Each takes the controller and the
 * scene or ad info but reads none of them, so the answers never change with the scene.
 */
package defaults;

import com.app.ad.controller.IAdController;
import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

/**
 * The rules of a controller that controls nothing: every ad may show, the banner has no close
 * button, and shows and closes change nothing.
 */
public final class AdControllerDefaults {

    /**
     * Private, so the class is used only through its static methods.
     */
    private AdControllerDefaults() {
    }

    public static boolean onCheck(IAdController controller) {
        return true;
    }

    public static boolean canShowInterstitial(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    public static boolean canShowInterstitialVideo(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    public static boolean canShowBanner(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    /**
     * The only check that answers false.
     */
    public static boolean canCloseBanner(IAdController controller) {
        return false;
    }

    public static boolean canShowNative(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    public static boolean canShowVideo(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    public static boolean canShowSplash(IAdController controller, SceneInfo sceneInfo) {
        return true;
    }

    public static void onAdShow(IAdController controller, AdInfo adInfo) {
    }

    public static void onAdClose(IAdController controller, AdInfo adInfo) {
    }

    /**
     * Callers get null here, not an empty string.
     */
    public static String onGetExplain(IAdController controller) {
        return null;
    }
}
