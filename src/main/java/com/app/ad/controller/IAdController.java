/*
 * Implementations answer one can-show question per ad type for a SceneInfo and are told of each
 * show and close. onGetConfigJson and onGetExplain may return null.
 */
package com.app.ad.controller;

import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

/**
 * Decides, per scene, whether an ad may be shown, and hears shows and closes to keep its counters.
 */
public interface IAdController {

    boolean canShowBanner(SceneInfo sceneInfo);

    boolean canShowInterstitial(SceneInfo sceneInfo);

    boolean canShowInterstitialVideo(SceneInfo sceneInfo);

    boolean canShowNative(SceneInfo sceneInfo);

    boolean canShowSplash(SceneInfo sceneInfo);

    boolean canShowVideo(SceneInfo sceneInfo);

    boolean canCloseBanner();

    void onAdShow(AdInfo adInfo);

    void onAdClose(AdInfo adInfo);

    boolean onCheck();

    @Nullable
    String onGetConfigJson();

    @Nullable
    String onGetExplain();
}
