/*
 * Answers every IAdController call by passing itself and the arguments to the matching static
 * method in AdControllerDefaults, with no gating rules of its own. onGetConfigJson is the only
 * method answered locally.
 */
package com.app.ad.controller;

import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;

import defaults.AdControllerDefaults;

/**
 * 不做任何控制的广告控制器，全部交给默认实现
 */
public class AdControllerEmpty implements IAdController {

    @Override
    public boolean onCheck() {
        return AdControllerDefaults.onCheck(this);
    }

    @Override
    public boolean canShowInterstitial(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowInterstitial(this, sceneInfo);
    }

    @Override
    public boolean canShowBanner(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowBanner(this, sceneInfo);
    }

    @Override
    public boolean canCloseBanner() {
        return AdControllerDefaults.canCloseBanner(this);
    }

    @Override
    public boolean canShowNative(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowNative(this, sceneInfo);
    }

    @Override
    public boolean canShowVideo(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowVideo(this, sceneInfo);
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        AdControllerDefaults.onAdClose(this, adInfo);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        AdControllerDefaults.onAdShow(this, adInfo);
    }

    @Override
    public boolean canShowSplash(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowSplash(this, sceneInfo);
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        // Returns null in every case, so this controller never provides config JSON of its own.
        return null;
    }

    @Override
    public boolean canShowInterstitialVideo(SceneInfo sceneInfo) {
        return AdControllerDefaults.canShowInterstitialVideo(this, sceneInfo);
    }

    @Override
    public String onGetExplain() {
        return AdControllerDefaults.onGetExplain(this);
    }
}
